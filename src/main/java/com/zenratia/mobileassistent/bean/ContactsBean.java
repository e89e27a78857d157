package com.zenratia.mobileassistent.bean;

/**
 * One contact from the phone's address book; note is the contact's nickname. Any field may be
 * null.
 */
public class ContactsBean {

    private String name;
    private String number;
    private String note;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
