/*
 * Server response whose "contacts_list" key fills the contact list that fetchContacts merges, or
 * treats as none when null or empty.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.SerializedName;
import com.mimevo.datastructure.UserContactObject;

import java.util.ArrayList;

public class ContactResponseModel extends FeedCommonResponse {
    public ArrayList<UserContactObject> getContactsList() {
        return contactsList;
    }

    @SerializedName("contacts_list")
    private ArrayList<UserContactObject> contactsList;
}
