package com.mimevo.retrofit.model;

/**
 * The address the current order is delivered to.
 */
public class DeliveryAddress {
}
