package com.mimevo.datastructure;

/**
 * A search hit that opens a vendor's menu directly, handed on to the menu fetch.
 */
public class VendorDirectSearch {
}
