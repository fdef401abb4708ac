/*
 * Realm-persisted record pairing an int id with a data string and a type string; extending
 * RealmObject lets Realm store and query its instances.
 */
package com.zendalor.inrange.model.realm;

import io.realm.RealmObject;

public class DataObject extends RealmObject {
    int id;

    private String data;
    private String type;

    public String getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

}
