/*
 * Models a contact with a name, pinyin spelling, a list of typed numbers, a group, a numeric id, a
 * type and an i18n key, and carries it across Android parcels. setId also stores the id as a
 * string selection id in SelectableModel, and that id is the fallback for getSerialNumber when no
 * number is present. equals and hashCode both rest on that serial number, so two contacts with the
 * same first number count as the same. The field order in writeToParcel must match the Parcel
 * constructor.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Contact extends SelectableModel implements Parcelable {

    /**
     * 自定义常量
     */
    public final static int TYPE_UNKNOW = -1;
    public final static int TYPE_LOCAL = 0;
    public final static int TYPE_CLOUD = 1;


    public final static int TYPE_YMS = 2;
    public final static int TYPE_VMR = 3;
    public final static int TYPE_VCS = 4;
    public final static int TYPE_TELE_PRESENCE = 5;
    public final static int TYPE_TELE_PRESENCE_DEVICE = 6;
    public final static int TYPE_TELE_PRESENCE_VMR = 7;
    public final static int TYPE_THIRD = 8;
    public final static int TYPE_TERMINAL = 9;
    public final static int TYPE_ORG = 10;
    public final static int TYPE_ALL = 11;

    /**
     * A separate numbering from the TYPE_ constants whose values overlap them (CDT_ORG and
     * TYPE_YMS are both 2), so a stored value only makes sense when it is known which set it came
     * from.
     */
    public final static int CDT_UNKNOWN = 0;
    public final static int CDT_GENERAL = 1;
    public final static int CDT_ORG     = 2;

    private String name;

    private String pinyin;

    private List<NumberItem> numbers;

    private int group;

    private boolean isChinese;

    private long mId;

    private int type;

    private String i18nKey;

    /**
     * One number with an int type; it is parcelled as type then number, and the Parcel constructor
     * must read in that order.
     */
    public static class NumberItem implements Parcelable {
        public int type;
        public String number;

        public NumberItem(String number, int type) {
            this.number = number;
            this.type = type;
        }

        public NumberItem(Parcel in) {
            this.type = in.readInt();
            this.number = in.readString();
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(" type:").append(type).append(" number:").append(number);
            return sb.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeString(this.number);
        }

        public static final Parcelable.Creator<NumberItem> CREATOR = new Parcelable.Creator<NumberItem>() {
            @Override
            public NumberItem createFromParcel(Parcel source) {
                return new NumberItem(source);
            }

            @Override
            public NumberItem[] newArray(int size) {
                return new NumberItem[size];
            }
        };
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public List<NumberItem> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<NumberItem> numbers) {
        this.numbers = numbers;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public boolean isChinese() {
        return isChinese;
    }

    public void setChinese(boolean chinese) {
        isChinese = chinese;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Contact() {
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
        // Keeps the selection id in step with the numeric id, so id 42 becomes "42"; assigning mId
        // any other way would leave the two apart.
        super.setSelectedId(String.valueOf(id));
    }

    public String getI18nKey() {
        return i18nKey;
    }

    public void setI18nKey(String i18nKey) {
        this.i18nKey = i18nKey;
    }

    public String getSerialNumber() {
        // Uses the first number item when there is one, which can itself give null if that item's
        // number is null; otherwise falls back to the selection id set by setId.
        if (this.numbers != null && !this.numbers.isEmpty() && this.numbers.get(0) != null) {
            return this.numbers.get(0).number;
        }
        return super.getSelectedId();
    }

    public String getFirstLetter() {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        char first = pinyin.charAt(0);
        // Only an uppercase ASCII letter counts, so "ZHANG" gives "Z" while "zhang" or a leading
        // digit gives "#".
        if (first < 'A' || first > 'Z') {
            return "#";
        }

        return String.valueOf(first);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof Contact)) return false;
        // A null serial makes the contact unequal to every other object except itself.
        if (this.getSerialNumber() == null) return false;
        return this.getSerialNumber().equals((((Contact) obj).getSerialNumber()));
    }

    @Override
    public int hashCode() {
        int hash = 17;
        // With no usable first number the hash is 31 * 17 + mId, so id 3 gives 530. A first number
        // replaces this entirely with that number's own hash, which matches equals comparing that
        // number.
        hash = (int) (31 * hash + mId);
        if (this.numbers != null && !this.numbers.isEmpty() && this.numbers.get(0) != null
                && this.numbers.get(0).number != null) {
            hash = this.numbers.get(0).number.hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // The id is printed in hex, so id 255 shows as 0xff.
        sb.append(" id:0x").append(Long.toHexString(mId))
                .append(" name:").append(name)
                .append(" pinyin:").append(pinyin)
                .append(" group:").append(group)
                .append(" numbers[");

        if (this.numbers == null) {
            sb.append("null");
        } else {
            for (NumberItem item : this.numbers) {
                sb.append(item).append(",");
            }
        }
            sb.append("]");
        return sb.toString();
    }

    public void addNumberItem(NumberItem item) {
        // Creates the list on first use; items are appended without checking for duplicates or
        // null.
        if (this.numbers == null) {
            this.numbers = new ArrayList<>();
        }
        this.numbers.add(item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.pinyin);
        dest.writeTypedList(this.numbers);
        dest.writeInt(this.group);
        dest.writeLong(this.mId);
        // The boolean goes out as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte(this.isChinese ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeString(this.i18nKey);
    }

    protected Contact(Parcel in) {
        this.name = in.readString();
        this.pinyin = in.readString();
        // createTypedArrayList returns null for a list written as null, so numbers stays null in
        // that case.
        this.numbers = in.createTypedArrayList(NumberItem.CREATOR);
        this.group = in.readInt();
        // Goes through setId so the selection id in SelectableModel is rebuilt from the parcelled
        // id.
        setId(in.readLong());
        this.isChinese = in.readByte() != 0;
        this.type = in.readInt();
        this.i18nKey = in.readString();
    }

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
