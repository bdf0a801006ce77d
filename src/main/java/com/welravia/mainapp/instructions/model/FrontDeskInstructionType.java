/*
 * Holds a front desk instruction type in an immutable, parcelable form, so screens can pass it to
 * each other. The record constructor turns the stored nullable integers into ExpirationOption and
 * UnitOfMeasure values, and writeToParcel and CREATOR carry the fields across a Parcel in one
 * fixed order. Identity rests on id alone, so a type built from just an id matches a full one with
 * the same id.
 */
package com.welravia.mainapp.instructions.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welravia.mainapp.core.utils.UnitOfMeasure;

/**
 * A front desk instruction type as the screens show it: its name and texts, whether residents may
 * add and edit it, its waiver, and how its instructions expire. id is the stored type's localId.
 */
public class FrontDeskInstructionType implements Parcelable {

    /** How an instruction of this type expires. */
    public enum ExpirationOption {
        /** Never expires. */
        NONE,
        /** May expire; the resident may leave it open-ended. */
        OPTIONAL,
        /** Must expire. */
        REQUIRED,
        /** Must expire, at most limit limitUnits after its start. */
        REQUIRED_LIMITED;

        /**
         * Picks a constant by position: 0 is NONE, 1 OPTIONAL, 2 REQUIRED, 3 REQUIRED_LIMITED.
         * Null, negative or too large values such as 4 fall back to OPTIONAL, so reordering the
         * constants changes what stored values mean.
         */
        static ExpirationOption fromValue(Integer value) {
            return value == null || value < 0 || value >= values().length ? OPTIONAL : values()[value];
        }
    }

    private final String id;
    private final String name;
    private final String description;
    private final boolean active;
    private final boolean editable;
    private final boolean requiresConfirmation;
    private final String confirmationText;
    private final Integer waiverType;
    private final String waiverText;
    private final ExpirationOption expirationOption;
    private final Integer interval;
    private final UnitOfMeasure intervalUnit;
    private final Integer limit;
    private final UnitOfMeasure limitUnit;

    /**
     * Builds a type that knows only its id: no texts, every flag false, OPTIONAL expiration, no
     * interval or limit, and DAYS as limit unit. Since equals looks only at id, it equals any full
     * type with the same id.
     */
    public FrontDeskInstructionType(String id) {
        this(id, null, null, false, false, false, null, null, null, ExpirationOption.OPTIONAL, null, null, null, UnitOfMeasure.DAYS);
    }

    /**
     * Copies a stored record; a null interval unit stays null, while the limit unit always goes
     * through UnitOfMeasure's fromValue.
     */
    public FrontDeskInstructionType(FrontDeskInstructionTypeRealm record) {
        this(record.getLocalId(), record.getName(), record.getDescription(), record.isActive(), record.isEditable(),
                record.getRequiresConfirmation(), record.getConfirmationText(), record.getWaiverType(), record.getWaiverText(),
                ExpirationOption.fromValue(record.getExpirationOption()), record.getInterval(),
                record.getIntervalUnit() == null ? null : UnitOfMeasure.Companion.fromValue(record.getIntervalUnit()),
                record.getLimit(), UnitOfMeasure.Companion.fromValue(record.getLimitUnit()));
    }

    private FrontDeskInstructionType(String id, String name, String description, boolean active, boolean editable,
                                     boolean requiresConfirmation, String confirmationText, Integer waiverType, String waiverText,
                                     ExpirationOption expirationOption, Integer interval, UnitOfMeasure intervalUnit,
                                     Integer limit, UnitOfMeasure limitUnit) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.active = active;
        this.editable = editable;
        this.requiresConfirmation = requiresConfirmation;
        this.confirmationText = confirmationText;
        this.waiverType = waiverType;
        this.waiverText = waiverText;
        this.expirationOption = expirationOption;
        this.interval = interval;
        this.intervalUnit = intervalUnit;
        this.limit = limit;
        this.limitUnit = limitUnit;
    }

    public String getId() { return id; }

    /**
     * Same value as getId.
     */
    public String getLocalId() { return id; }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public boolean isActive() { return active; }

    public boolean isEditable() { return editable; }

    public boolean getRequiresConfirmation() { return requiresConfirmation; }

    public String getConfirmationText() { return confirmationText; }

    public Integer getWaiverType() { return waiverType; }

    /** The text the resident accepts in the type's waiver. */
    public String getWaiverText() { return waiverText; }

    public ExpirationOption getExpirationOption() { return expirationOption; }

    /** The resident may leave the expiration empty. */
    public boolean isOpenEnded() { return expirationOption == ExpirationOption.OPTIONAL; }

    /**
     * True only for NONE; OPTIONAL, REQUIRED and REQUIRED_LIMITED all return false.
     */
    public boolean getHasNoExpiration() { return expirationOption == ExpirationOption.NONE; }

    public Integer getInterval() { return interval; }

    public UnitOfMeasure getIntervalUnit() { return intervalUnit; }

    public Integer getLimit() { return limit; }

    public UnitOfMeasure getLimitUnit() { return limitUnit; }

    @Override
    public boolean equals(Object o) {
        // Two types are equal when this one has a non-null id and the other's id matches it;
        // names, flags and expiration settings are ignored.
        return o instanceof FrontDeskInstructionType && id != null && id.equals(((FrontDeskInstructionType) o).id);
    }

    /**
     * Hashes id only, in step with equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() { return id == null ? 0 : id.hashCode(); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in a fixed order that createFromParcel reads back one for one; adding or
        // moving a field means changing both.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        // Booleans travel as 1 or 0, and any nonzero value reads back as true.
        dest.writeInt(active ? 1 : 0);
        dest.writeInt(editable ? 1 : 0);
        dest.writeInt(requiresConfirmation ? 1 : 0);
        dest.writeString(confirmationText);
        // writeValue stores a type marker with the value, so a null Integer survives the trip,
        // which writeInt could not carry.
        dest.writeValue(waiverType);
        dest.writeString(waiverText);
        // The option travels as its ordinal, which CREATOR indexes back into values().
        dest.writeInt(expirationOption.ordinal());
        dest.writeValue(interval);
        // The interval unit goes out as its integer value, or as null when absent.
        dest.writeValue(intervalUnit == null ? null : intervalUnit.getValue());
        dest.writeValue(limit);
        dest.writeInt(limitUnit.getValue());
    }

    public static final Creator<FrontDeskInstructionType> CREATOR = new Creator<FrontDeskInstructionType>() {
        @Override
        public FrontDeskInstructionType createFromParcel(Parcel in) {
            String id = in.readString();
            String name = in.readString();
            String description = in.readString();
            boolean active = in.readInt() != 0;
            boolean editable = in.readInt() != 0;
            boolean requiresConfirmation = in.readInt() != 0;
            String confirmationText = in.readString();
            Integer waiverType = (Integer) in.readValue(Integer.class.getClassLoader());
            String waiverText = in.readString();
            // Indexes by the ordinal written above; for example 2 reads back as REQUIRED.
            ExpirationOption expirationOption = ExpirationOption.values()[in.readInt()];
            Integer interval = (Integer) in.readValue(Integer.class.getClassLoader());
            // Read as a raw Integer first so a null is kept before converting to a UnitOfMeasure.
            Integer intervalUnit = (Integer) in.readValue(Integer.class.getClassLoader());
            Integer limit = (Integer) in.readValue(Integer.class.getClassLoader());
            UnitOfMeasure limitUnit = UnitOfMeasure.Companion.fromValue(in.readInt());
            return new FrontDeskInstructionType(id, name, description, active, editable, requiresConfirmation,
                    confirmationText, waiverType, waiverText, expirationOption, interval,
                    intervalUnit == null ? null : UnitOfMeasure.Companion.fromValue(intervalUnit), limit, limitUnit);
        }

        @Override
        public FrontDeskInstructionType[] newArray(int size) { return new FrontDeskInstructionType[size]; }
    };
}
