/*
 * Holds the traveller's profile as flat string fields plus four nested parts, all reached through
 * matching getters and setters. Every value is stored exactly as the caller passes it: nothing is
 * parsed, trimmed or checked, so dates stay text and a field never set reads as null. Several
 * getters are aliases: getName returns the first name, getMiles the miles and getTierDescription
 * the level name, so each pair always agrees. A part must be created from an existing profile and
 * stored with its setter before the profile can return it.
 */
package com.dalrotia.merci.app.model2;

/**
 * The signed-in traveller's profile, parsed from the login response (JsonParser.parsePassengers)
 * and stored with Gson. The parts are non-static inner classes, created as
 * {@code userProfile.new ProfileName()}.
 */
public class UserProfile {
    private boolean loaded;
    private String type;
    private String title;
    /**
     * Also returned by getName, so setting it changes what both getters report.
     */
    private String firstName;
    private String lastName;
    /**
     * Kept as text in whatever format the caller supplied; no date parsing happens here.
     */
    private String dateOfBirth;
    /**
     * Set by its own setter, apart from the Country object in nationality; neither setter updates
     * the other.
     */
    private String nationalityName;
    /**
     * A Country, so its code and name come from CodeName.
     */
    private Country nationality;
    /**
     * The airline code of the programme membership; it is text, not a FrequentFlyerProgram object.
     */
    private String frequentFlyerAirline;
    private String frequentFlyerNumber;
    private String frequentFlyerPin;
    private String frequentFlyerLevel;
    /**
     * The tier's display text, also returned by getTierDescription; frequentFlyerLevel holds the
     * level separately.
     */
    private String frequentFlyerLevelName;
    /**
     * Held as a String, so a caller that does arithmetic must parse it; FragmentDrawer shows miles
     * from a preference, not from this field.
     */
    private String frequentFlyerMiles;
    /**
     * The profile's own email, separate from the email kept in ProfileImage; setting one leaves
     * the other unchanged.
     */
    private String email;
    private String mealPreference;
    private String sosName;
    /**
     * Each part is null until its setter runs, so callers check for null before reading the part's
     * fields.
     */
    private ProfileName profileName;
    private ProfileContact profileContact;
    private ProfileImage profileImage;
    private ProfileBadge profileBadge;
    /** The key the push service registers the user under. */
    private String userKey;

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setNationalityName(String nationalityName) {
        this.nationalityName = nationalityName;
    }

    public Country getNationality() {
        return nationality;
    }

    public void setNationality(Country nationality) {
        this.nationality = nationality;
    }

    public String getFrequentFlyerAirline() {
        return frequentFlyerAirline;
    }

    public void setFrequentFlyerAirline(String frequentFlyerAirline) {
        this.frequentFlyerAirline = frequentFlyerAirline;
    }

    public String getFrequentFlyerNumber() {
        return frequentFlyerNumber;
    }

    public void setFrequentFlyerNumber(String frequentFlyerNumber) {
        this.frequentFlyerNumber = frequentFlyerNumber;
    }

    public String getFrequentFlyerPin() {
        return frequentFlyerPin;
    }

    public void setFrequentFlyerPin(String frequentFlyerPin) {
        this.frequentFlyerPin = frequentFlyerPin;
    }

    public String getFrequentFlyerLevel() {
        return frequentFlyerLevel;
    }

    public void setFrequentFlyerLevel(String frequentFlyerLevel) {
        this.frequentFlyerLevel = frequentFlyerLevel;
    }

    public String getFrequentFlyerLevelName() {
        return frequentFlyerLevelName;
    }

    public void setFrequentFlyerLevelName(String frequentFlyerLevelName) {
        this.frequentFlyerLevelName = frequentFlyerLevelName;
    }

    public String getFrequentFlyerMiles() {
        return frequentFlyerMiles;
    }

    public void setFrequentFlyerMiles(String frequentFlyerMiles) {
        this.frequentFlyerMiles = frequentFlyerMiles;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMealPreference() {
        return mealPreference;
    }

    public void setMealPreference(String mealPreference) {
        this.mealPreference = mealPreference;
    }

    public String getSosName() {
        return sosName;
    }

    public void setSosName(String sosName) {
        this.sosName = sosName;
    }

    public ProfileName getProfileName() {
        return profileName;
    }

    public void setProfileName(ProfileName profileName) {
        // Stores the reference, so later changes made through the part are visible through this
        // profile.
        this.profileName = profileName;
    }

    public ProfileContact getProfileContact() {
        return profileContact;
    }

    public void setProfileContact(ProfileContact profileContact) {
        this.profileContact = profileContact;
    }

    public ProfileImage getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(ProfileImage profileImage) {
        this.profileImage = profileImage;
    }

    public ProfileBadge getProfileBadge() {
        return profileBadge;
    }

    public void setProfileBadge(ProfileBadge profileBadge) {
        this.profileBadge = profileBadge;
    }

    /** The first name, used to greet the user. */
    public String getName() {
        return firstName;
    }

    /**
     * Alias of getFrequentFlyerMiles; both read the same field.
     */
    public String getMiles() {
        return frequentFlyerMiles;
    }

    /**
     * Alias of getFrequentFlyerLevelName: the tier's display text rather than the value in
     * frequentFlyerLevel.
     */
    public String getTierDescription() {
        return frequentFlyerLevelName;
    }

    public String getUserKey() {
        return userKey;
    }

    /** Phone numbers and the emergency contact's phone. */
    public class ProfileName {
        /**
         * A non-static inner class, so each instance holds a hidden reference to the UserProfile
         * that created it and keeps that profile reachable.
         */
        private String mobile;
        /**
         * Each number is kept exactly as entered, with no formatting or validation.
         */
        private String homePhone;
        private String businessPhone;
        /**
         * Separate from mobile: the two are written by different setters, and neither updates the
         * other.
         */
        private String mobilePhone;
        /**
         * Stored beside the numbers they are named after and set independently of them.
         */
        private String mobileOc;
        private String homePhoneOc;
        /**
         * The emergency contact's number and its country code are kept apart, so a caller that
         * dials must join them itself.
         */
        private String sosPhone;
        private String sosCountryCode;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getHomePhone() {
            return homePhone;
        }

        public void setHomePhone(String homePhone) {
            this.homePhone = homePhone;
        }

        public String getBusinessPhone() {
            return businessPhone;
        }

        public void setBusinessPhone(String businessPhone) {
            this.businessPhone = businessPhone;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public String getMobileOc() {
            return mobileOc;
        }

        public void setMobileOc(String mobileOc) {
            this.mobileOc = mobileOc;
        }

        public String getHomePhoneOc() {
            return homePhoneOc;
        }

        public void setHomePhoneOc(String homePhoneOc) {
            this.homePhoneOc = homePhoneOc;
        }

        public String getSosPhone() {
            return sosPhone;
        }

        public void setSosPhone(String sosPhone) {
            this.sosPhone = sosPhone;
        }

        public String getSosCountryCode() {
            return sosCountryCode;
        }

        public void setSosCountryCode(String sosCountryCode) {
            this.sosCountryCode = sosCountryCode;
        }
    }

    /** The travel document. */
    public class ProfileContact {
        /**
         * A non-static inner class like ProfileName, tied to the UserProfile instance that created
         * it.
         */
        private String documentNumber;
        private String documentType;
        /**
         * Expiry and issue dates are text; nothing here checks their format or that the expiry
         * falls after the issue date.
         */
        private String expiryDate;
        /**
         * The issuing country and the document nationality are plain strings, not Country objects
         * like the profile's nationality.
         */
        private String issuingCountry;
        private String issueDate;
        private String documentNationality;

        public String getDocumentNumber() {
            return documentNumber;
        }

        public void setDocumentNumber(String documentNumber) {
            this.documentNumber = documentNumber;
        }

        public String getDocumentType() {
            return documentType;
        }

        public void setDocumentType(String documentType) {
            this.documentType = documentType;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public String getIssuingCountry() {
            return issuingCountry;
        }

        public void setIssuingCountry(String issuingCountry) {
            this.issuingCountry = issuingCountry;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getDocumentNationality() {
            return documentNationality;
        }

        public void setDocumentNationality(String documentNationality) {
            this.documentNationality = documentNationality;
        }
    }

    /** The contact address. */
    public class ProfileImage {
        /**
         * A non-static inner class tied to the UserProfile instance that created it; its fields
         * are set one by one, with no check that the address is complete.
         */
        private String city;
        private String zipCode;
        private String email;
        /**
         * Kept apart from the profile's first and last name fields; setting it changes neither of
         * them.
         */
        private String name;
        private String firstAddressLine;
        private String secondAddressLine;
        private String companyName;
        private String state;
        /**
         * Country as text, unlike the Country object used for nationality.
         */
        private String country;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFirstAddressLine() {
            return firstAddressLine;
        }

        public void setFirstAddressLine(String firstAddressLine) {
            this.firstAddressLine = firstAddressLine;
        }

        public String getSecondAddressLine() {
            return secondAddressLine;
        }

        public void setSecondAddressLine(String secondAddressLine) {
            this.secondAddressLine = secondAddressLine;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }

    /** The credit card's billing address. */
    public class ProfileBadge {
        /**
         * Uses the same field names as ProfileImage for city, state, zip code and country, but it
         * is a separate object, so the two addresses are stored and changed independently.
         */
        private String firstLine;
        private String secondLine;
        private String city;
        private String state;
        private String zipCode;
        private String country;

        public String getFirstLine() {
            return firstLine;
        }

        public void setFirstLine(String firstLine) {
            this.firstLine = firstLine;
        }

        public String getSecondLine() {
            return secondLine;
        }

        public void setSecondLine(String secondLine) {
            this.secondLine = secondLine;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }
}
