package com.lanvilio.common.data;

/**
 * The loaded details of a directory node: its name, the name's pinyin, its number and, for a
 * department, how many members it holds.
 */
public class OrgNodeData {

    private String name;

    private String namePinyin;

    private String number;

    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
