/*
 * Plain data holder for one dictionary entry: its id, name, parent entry's id and type id. It is
 * filled through setters, and the dictionary list adapter reads its name.
 */
package com.ralviza.weme.model;

/**
 * One dictionary entry (region or industry). parentId is 0 for a top-level entry.
 */
public class SysDict {
    private int id;
    private String name;
    private int parentId;
    private int typeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
