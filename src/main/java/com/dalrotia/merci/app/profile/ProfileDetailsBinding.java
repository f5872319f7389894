/*
 * Binds a UserProfile onto the profile details screen. The constructor finds the layout's views
 * once. After that, setProfile or invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings then snapshots those bits, reads the profile and its Name, Country and Contact
 * parts, and writes the results into the text views. Bit value 1 marks a new profile and bit value
 * 2 marks a full invalidation; either one rewrites all bound texts, but only 2 also reapplies the
 * named text styles through ProfileActivityFragment.applyStyle. Missing string values become a
 * hyphen in the detail cards and a space in the header lines, while dates, image and badge are
 * passed on as read.
 */
package com.dalrotia.merci.app.profile;

import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.model2.Country;
import com.dalrotia.merci.app.model2.UserProfile;
import com.dalrotia.merci.app.ui.ProfileActivityFragment;

public class ProfileDetailsBinding extends ProfileDetailsBaseBinding {

    /**
     * Pending-change bits: 1 for a new profile, 2 for a full invalidation. It starts with every
     * bit set, but the constructor ends with invalidateAll, which replaces it with 2. It is only
     * read or written inside blocks synchronized on this binding.
     */
    private long mDirtyFlags = -1;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no bound value to fixed slots 49 to 69 of the 70-slot array
     * built by mapBindings; the private constructor reads the cards, app bar, toolbar, buttons,
     * flags and scroll view from those slots.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(bg.air.mobile.R.id.profileAppBar, 49);
        sViewsWithIds.put(bg.air.mobile.R.id.profileCollapseBar, 50);
        sViewsWithIds.put(bg.air.mobile.R.id.profileCollapseLayout, 51);
        sViewsWithIds.put(bg.air.mobile.R.id.profileCard, 52);
        sViewsWithIds.put(bg.air.mobile.R.id.normalProfile, 53);
        sViewsWithIds.put(bg.air.mobile.R.id.progressBar, 54);
        sViewsWithIds.put(bg.air.mobile.R.id.profileToolbar, 55);
        sViewsWithIds.put(bg.air.mobile.R.id.close, 56);
        sViewsWithIds.put(bg.air.mobile.R.id.edit_profile_now, 57);
        sViewsWithIds.put(bg.air.mobile.R.id.refresh_layout, 58);
        sViewsWithIds.put(bg.air.mobile.R.id.refresh_btn, 59);
        sViewsWithIds.put(bg.air.mobile.R.id.scrollView, 60);
        sViewsWithIds.put(bg.air.mobile.R.id.profileMessageCard, 61);
        sViewsWithIds.put(bg.air.mobile.R.id.personalDetails, 62);
        sViewsWithIds.put(bg.air.mobile.R.id.card_view, 63);
        sViewsWithIds.put(bg.air.mobile.R.id.contactDetails, 64);
        sViewsWithIds.put(bg.air.mobile.R.id.card_view1, 65);
        sViewsWithIds.put(bg.air.mobile.R.id.phoneFlag, 66);
        sViewsWithIds.put(bg.air.mobile.R.id.emergencyPhoneFlag, 67);
        sViewsWithIds.put(bg.air.mobile.R.id.passportDetails, 68);
        sViewsWithIds.put(bg.air.mobile.R.id.card_view2, 69);
    }

    /**
     * Finds all views under root in one pass and puts them in a 70-slot array for the private
     * constructor. Slots 0 to 48 hold the root coordinator and the 48 views that get styles or
     * values; slots 49 to 69 hold the views listed in sViewsWithIds.
     */
    public ProfileDetailsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 70, sIncludes, sViewsWithIds));

    }

    /**
     * Each slot is cast to the widget type the base constructor expects and passed by position, so
     * this argument order must match that parameter list exactly. A wrong index either throws
     * ClassCastException here or hands a field the wrong view of the same type. The 0 tells the
     * base class that no observable local fields are tracked, so new data reaches the views only
     * through setProfile and invalidateAll.
     */
    private ProfileDetailsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[22], (TextView) bindings[27]
                , (TextView) bindings[25], (TextView) bindings[29]
                , (CardView) bindings[63], (CardView) bindings[65], (CardView) bindings[69]
                , (ImageView) bindings[56], (RelativeLayout) bindings[64]
                , (TextView) bindings[33], (TextView) bindings[48], (TextView) bindings[47], (TextView) bindings[13]
                , (ImageView) bindings[57], (TextView) bindings[17]
                , (TextView) bindings[32], (TextView) bindings[35], (TextView) bindings[37]
                , (ImageView) bindings[67], (TextView) bindings[46], (TextView) bindings[45], (TextView) bindings[21]
                , (TextView) bindings[19]
                , (TextView) bindings[11], (TextView) bindings[44], (TextView) bindings[43]
                , (CoordinatorLayout) bindings[0], (TextView) bindings[24], (TextView) bindings[6], (TextView) bindings[40]
                , (LinearLayout) bindings[53], (TextView) bindings[42], (TextView) bindings[41]
                , (RelativeLayout) bindings[68], (TextView) bindings[38], (RelativeLayout) bindings[62]
                , (TextView) bindings[9], (ImageView) bindings[66], (AppBarLayout) bindings[49]
                , (LinearLayout) bindings[52], (TextView) bindings[1], (CollapsingToolbarLayout) bindings[50]
                , (FrameLayout) bindings[51], (TextView) bindings[5], (TextView) bindings[2]
                , (TextView) bindings[3], (TextView) bindings[7], (CardView) bindings[61]
                , (TextView) bindings[8], (TextView) bindings[4], (Toolbar) bindings[55]
                , (ProgressBar) bindings[54], (ImageView) bindings[59], (RelativeLayout) bindings[58]
                , (NestedScrollView) bindings[60], (TextView) bindings[15], (TextView) bindings[26]
                , (TextView) bindings[28], (TextView) bindings[12], (TextView) bindings[16]
                , (TextView) bindings[30], (TextView) bindings[34], (TextView) bindings[36]
                , (TextView) bindings[31], (TextView) bindings[20], (TextView) bindings[18]
                , (TextView) bindings[10], (TextView) bindings[23], (TextView) bindings[39]
                , (TextView) bindings[14]);

        // Clears the tags on these 49 views so that none keeps its layout tag after construction;
        // setRootTag below tags the root with this binding instead.
        contactDetailsTitle.setTag(null);
        imageText.setTag(null);
        lastNameText.setTag(null);
        badgeText.setTag(null);
        addressText.setTag(null);
        placeOfIssueText.setTag(null);
        placeOfIssueLabel.setTag(null);
        dateOfBirthText.setTag(null);
        nationalityText.setTag(null);
        countryNameText.setTag(null);
        cityText.setTag(null);
        secondAddressText.setTag(null);
        expiryDateText.setTag(null);
        expiryDateLabel.setTag(null);
        middleNameText.setTag(null);
        personalExtraText.setTag(null);
        fullNameText.setTag(null);
        issueDateText.setTag(null);
        issueDateLabel.setTag(null);
        profileCoordinator.setTag(null);
        postalCodeText.setTag(null);
        pageHeaderText.setTag(null);
        passportNumberText.setTag(null);
        issuingCountryText.setTag(null);
        issuingCountryLabel.setTag(null);
        passportDetailsTitle.setTag(null);
        personalDetailsTitle.setTag(null);
        profileTitleText.setTag(null);
        nationalityHeaderText.setTag(null);
        primaryNameHeaderText.setTag(null);
        middleNameHeaderText.setTag(null);
        firstInfoText.setTag(null);
        secondInfoText.setTag(null);
        profileNameHeaderText.setTag(null);
        countryText.setTag(null);
        imageLabel.setTag(null);
        badgeLabel.setTag(null);
        dateOfBirthLabel.setTag(null);
        nationalityLabel.setTag(null);
        countryNameLabel.setTag(null);
        cityLabel.setTag(null);
        secondAddressLabel.setTag(null);
        addressLabel.setTag(null);
        middleNameLabel.setTag(null);
        personalExtraLabel.setTag(null);
        fullNameLabel.setTag(null);
        postalCodeLabel.setTag(null);
        passportNumberLabel.setTag(null);
        countryLabel.setTag(null);
        setRootTag(root);
        // Queues the first pass with bit 2, so styles are applied and every bound text is written
        // even before setProfile is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setProfile(UserProfile profile) {
        this.profile = profile;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the bits in one locked step, so a setProfile that arrives while the
        // views below are being written sets a fresh bit and requests another pass instead of
        // being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once, so the whole pass works on one profile even if setProfile replaces
        // it meanwhile.
        UserProfile profile = this.profile;
        // Nonzero when either the profile changed (1) or everything was invalidated (2); both
        // cases reread the entire profile rather than only the changed parts.
        long profileDirty = dirtyFlags & 3L;
        // The only marker given a value up front; it is raised below only when passportNumber ends
        // up null, which includes the case of a missing Contact.
        int passportNumberIsNull = 0;
        String city;
        String nationality;
        int middleNameIsNull;
        int cityIsNull;
        int primaryNameIsNull;
        int nationalityIsNull;
        String placeOfIssue;
        int addressIsNull;
        int countryNameIsNull;
        int postalCodeIsNull;
        int lastNameIsNull;
        int profileCountryNameIsNull;
        int placeOfIssueIsNull;
        int issuingCountryIsNull;
        String dateOfBirth;
        String expiryDate;
        UserProfile.Badge badge;
        UserProfile.Image image;
        String middleName;
        String primaryName;
        String profileCountryName;
        String passportNumber;
        String postalCode;
        String issuingCountry;
        String countryName;
        String issueDate;
        String address;
        String lastName;
        if (profileDirty != 0L) {
            UserProfile.Name name;
            Country country;
            UserProfile.Contact contact;
            // A null profile makes every sub-object null, which makes every string null and every
            // null marker 1, so all plain text fields receive placeholders.
            if (profile != null) {
                name = profile.getName();
                middleName = profile.getMiddleName();
                city = profile.getCity();
                dateOfBirth = profile.getDateOfBirth();
                country = profile.getCountry();
                primaryName = profile.getPrimaryName();
                badge = profile.getBadge();
                nationality = profile.getNationality();
                contact = profile.getContact();
                image = profile.getImage();
            } else {
                name = null;
                middleName = null;
                city = null;
                dateOfBirth = null;
                country = null;
                primaryName = null;
                badge = null;
                nationality = null;
                contact = null;
                image = null;
            }
            // Address, country name, postal code and last name come from the Name object, not from
            // the profile itself; with no Name all four are null.
            if (name != null) {
                address = name.getAddress();
                countryName = name.getCountryName();
                postalCode = name.getPostalCode();
                lastName = name.getLastName();
            } else {
                lastName = null;
                address = null;
                countryName = null;
                postalCode = null;
            }
            // A marker of 1 means the value is missing; these markers choose the placeholder text
            // below and are set to 0 in the unchanged branch.
            middleNameIsNull = middleName == null ? 1 : 0;
            cityIsNull = city == null ? 1 : 0;
            primaryNameIsNull = primaryName == null ? 1 : 0;
            nationalityIsNull = nationality == null ? 1 : 0;
            // This block and the similar ones below record, in higher bits of the local
            // dirtyFlags, which way each null test went. Every later check masks with 3 or 2,
            // which these bits never touch, so they do not change which blocks run. Example: a
            // null middle name adds 0x200 and 0x8000, and dirtyFlags & 3 is unchanged.
            if (profileDirty != 0L) {
                if (middleNameIsNull != 0) {
                    dirtyFlags = dirtyFlags | 0x200L | 0x8000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x100L | 0x4000L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (cityIsNull != 0) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (primaryNameIsNull != 0) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (nationalityIsNull != 0) {
                    dirtyFlags = dirtyFlags | 8L | 0x20000000L;
                } else {
                    dirtyFlags = dirtyFlags | 4L | 0x10000000L;
                }
            }
            // countryText shows the name from the profile's Country object, which is separate from
            // the Name's country name shown in countryNameText.
            if (country != null) {
                profileCountryName = country.getName();
            } else {
                profileCountryName = null;
            }
            // Passport number, place of issue, issuing country and the issue and expiry dates all
            // come from the Contact object, so a missing Contact turns all five null at once.
            if (contact != null) {
                expiryDate = contact.getExpiryDate();
                issueDate = contact.getIssueDate();
                placeOfIssue = contact.getPlaceOfIssue();
                issuingCountry = contact.getIssuingCountry();
                passportNumber = contact.getNumber();
            } else {
                expiryDate = null;
                issueDate = null;
                passportNumber = null;
                placeOfIssue = null;
                issuingCountry = null;
            }
            // The markers are derived after both the Name and the Contact reads, so each reflects
            // the final value, including nulls caused by a missing parent object.
            addressIsNull = address == null ? 1 : 0;
            countryNameIsNull = countryName == null ? 1 : 0;
            postalCodeIsNull = postalCode == null ? 1 : 0;
            lastNameIsNull = lastName == null ? 1 : 0;
            profileCountryNameIsNull = profileCountryName == null ? 1 : 0;
            placeOfIssueIsNull = placeOfIssue == null ? 1 : 0;
            issuingCountryIsNull = issuingCountry == null ? 1 : 0;
            // Unlike the other markers, this one is set only here and relies on its start value of
            // 0.
            if (passportNumber == null) {
                passportNumberIsNull = 1;
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (addressIsNull != 0) {
                    dirtyFlags = dirtyFlags | 0x20L | 0x2000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x10L | 0x1000L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (countryNameIsNull != 0) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (postalCodeIsNull != 0) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (lastNameIsNull != 0) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (profileCountryNameIsNull != 0) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (placeOfIssueIsNull != 0) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (issuingCountryIsNull != 0) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (passportNumberIsNull != 0) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
        } else {
            // With neither the profile bit nor the full-invalidation bit set, values stay null and
            // markers stay 0, and the text block is skipped because bindingDirty uses the same
            // mask.
            dateOfBirth = null;
            badge = null;
            issueDate = null;
            image = null;
            middleName = null;
            city = null;
            expiryDate = null;
            primaryName = null;
            profileCountryName = null;
            nationality = null;
            passportNumber = null;
            lastName = null;
            address = null;
            countryName = null;
            postalCode = null;
            middleNameIsNull = 0;
            cityIsNull = 0;
            primaryNameIsNull = 0;
            nationalityIsNull = 0;
            placeOfIssue = null;
            issuingCountry = null;
            addressIsNull = 0;
            countryNameIsNull = 0;
            postalCodeIsNull = 0;
            lastNameIsNull = 0;
            profileCountryNameIsNull = 0;
            placeOfIssueIsNull = 0;
            issuingCountryIsNull = 0;
        }
        // Uses the same low two bits as profileDirty, so this is nonzero exactly when profileDirty
        // was.
        long bindingDirty = 3L & dirtyFlags;
        String placeOfIssueValue;
        String nationalityValue;
        String nationalityHeaderValue;
        String addressValue;
        String middleNameHeaderValue;
        String cityValue;
        if (bindingDirty != 0L) {
            // missing values show a hyphen in the detail cards and a space in the header
            if (nationalityIsNull != 0) {
                nationalityValue = nationalityText.getResources().getString(bg.air.mobile.R.string.hyphen);
            } else {
                nationalityValue = nationality;
            }
            // addressValue is taken here, before address itself is overwritten a few steps later,
            // so addressText and secondAddressText both show the address, or both show a hyphen
            // when it is null.
            if (addressIsNull != 0) {
                addressValue = addressText.getResources().getString(bg.air.mobile.R.string.hyphen);
            } else {
                addressValue = address;
            }
            // countryName is overwritten in place and from here on holds the display text for
            // countryNameText; the single-view fields below follow the same pattern.
            if (countryNameIsNull != 0) {
                countryName = countryNameText.getResources().getString(bg.air.mobile.R.string.hyphen);
            }
            // The header copy must be made before middleName is replaced by a hyphen further down.
            // For example, a null middle name shows a space in middleNameHeaderText and a hyphen
            // in middleNameText, while a present one shows in both.
            if (middleNameIsNull != 0) {
                middleNameHeaderValue = middleNameHeaderText.getResources().getString(bg.air.mobile.R.string.space);
            } else {
                middleNameHeaderValue = middleName;
            }
            if (profileCountryNameIsNull != 0) {
                profileCountryName = countryText.getResources().getString(bg.air.mobile.R.string.hyphen);
            }
            // Overwriting address is only correct because addressValue was already taken from it
            // above.
            if (addressIsNull != 0) {
                address = secondAddressText.getResources().getString(bg.air.mobile.R.string.hyphen);
            }
            // middleName now becomes the detail text, since middleNameHeaderValue already holds
            // the header copy.
            if (middleNameIsNull != 0) {
                middleName = middleNameText.getResources().getString(bg.air.mobile.R.string.hyphen);
            }
            if (passportNumberIsNull != 0) {
                passportNumber = passportNumberText.getResources().getString(bg.air.mobile.R.string.hyphen);
            }
            // Place of issue, nationality header and city use inline choices with the same rule: a
            // hyphen for a detail view and a space for a header view.
            placeOfIssueValue = placeOfIssueIsNull != 0 ? placeOfIssueText.getResources().getString(bg.air.mobile.R.string.hyphen) : placeOfIssue;
            if (lastNameIsNull != 0) {
                lastName = lastNameText.getResources().getString(bg.air.mobile.R.string.hyphen);
            }
            // primaryName feeds only primaryNameHeaderText, so its placeholder is a space rather
            // than a hyphen.
            if (primaryNameIsNull != 0) {
                primaryName = primaryNameHeaderText.getResources().getString(bg.air.mobile.R.string.space);
            }
            if (postalCodeIsNull != 0) {
                postalCode = postalCodeText.getResources().getString(bg.air.mobile.R.string.hyphen);
            }
            if (issuingCountryIsNull != 0) {
                issuingCountry = issuingCountryText.getResources().getString(bg.air.mobile.R.string.hyphen);
            }
            // Nationality gets two display values: this header one falls back to a space, while
            // nationalityValue above falls back to a hyphen.
            nationalityHeaderValue = nationalityIsNull != 0 ? nationalityHeaderText.getResources().getString(bg.air.mobile.R.string.space) : nationality;
            cityValue = cityIsNull != 0 ? cityText.getResources().getString(bg.air.mobile.R.string.hyphen) : city;
        } else {
            // These nulls are never written, because the view block below tests the same
            // bindingDirty.
            address = null;
            lastName = null;
            addressValue = null;
            placeOfIssueValue = null;
            cityValue = null;
            nationalityValue = null;
            countryName = null;
            middleName = null;
            postalCode = null;
            passportNumber = null;
            issuingCountry = null;
            nationalityHeaderValue = null;
            primaryName = null;
            middleNameHeaderValue = null;
            profileCountryName = null;
        }
        // text styles are applied only on a full invalidation
        if ((dirtyFlags & 2L) != 0L) {
            ProfileActivityFragment.applyStyle(contactDetailsTitle, "formTitleText");
            ProfileActivityFragment.applyStyle(imageText, "inputText");
            ProfileActivityFragment.applyStyle(lastNameText, "inputText");
            ProfileActivityFragment.applyStyle(badgeText, "inputText");
            ProfileActivityFragment.applyStyle(addressText, "inputText");
            ProfileActivityFragment.applyStyle(placeOfIssueText, "inputText");
            ProfileActivityFragment.applyStyle(placeOfIssueLabel, "label");
            ProfileActivityFragment.applyStyle(dateOfBirthText, "inputText");
            ProfileActivityFragment.applyStyle(nationalityText, "inputText");
            ProfileActivityFragment.applyStyle(countryNameText, "inputText");
            ProfileActivityFragment.applyStyle(cityText, "inputText");
            ProfileActivityFragment.applyStyle(secondAddressText, "inputText");
            ProfileActivityFragment.applyStyle(expiryDateText, "inputText");
            ProfileActivityFragment.applyStyle(expiryDateLabel, "label");
            ProfileActivityFragment.applyStyle(middleNameText, "inputText");
            ProfileActivityFragment.applyStyle(personalExtraText, "inputText");
            ProfileActivityFragment.applyStyle(fullNameText, "inputText");
            ProfileActivityFragment.applyStyle(issueDateText, "inputText");
            ProfileActivityFragment.applyStyle(issueDateLabel, "label");
            ProfileActivityFragment.applyStyle(postalCodeText, "inputText");
            ProfileActivityFragment.applyStyle(pageHeaderText, "pageHeaderText");
            ProfileActivityFragment.applyStyle(passportNumberText, "inputText");
            ProfileActivityFragment.applyStyle(issuingCountryText, "inputText");
            ProfileActivityFragment.applyStyle(issuingCountryLabel, "label");
            ProfileActivityFragment.applyStyle(passportDetailsTitle, "formTitleText");
            ProfileActivityFragment.applyStyle(personalDetailsTitle, "formTitleText");
            ProfileActivityFragment.applyStyle(profileTitleText, "profileTertiaryText");
            ProfileActivityFragment.applyStyle(nationalityHeaderText, "profileTertiaryText");
            ProfileActivityFragment.applyStyle(primaryNameHeaderText, "profilePrimaryText");
            ProfileActivityFragment.applyStyle(middleNameHeaderText, "profilePrimaryText");
            ProfileActivityFragment.applyStyle(firstInfoText, "inputText");
            ProfileActivityFragment.applyStyle(secondInfoText, "inputText");
            ProfileActivityFragment.applyStyle(profileNameHeaderText, "profilePrimaryText");
            ProfileActivityFragment.applyStyle(countryText, "inputText");
            ProfileActivityFragment.applyStyle(imageLabel, "label");
            ProfileActivityFragment.applyStyle(badgeLabel, "label");
            ProfileActivityFragment.applyStyle(dateOfBirthLabel, "label");
            ProfileActivityFragment.applyStyle(nationalityLabel, "label");
            ProfileActivityFragment.applyStyle(countryNameLabel, "label");
            ProfileActivityFragment.applyStyle(cityLabel, "label");
            ProfileActivityFragment.applyStyle(secondAddressLabel, "label");
            ProfileActivityFragment.applyStyle(addressLabel, "label");
            ProfileActivityFragment.applyStyle(middleNameLabel, "label");
            ProfileActivityFragment.applyStyle(personalExtraLabel, "label");
            ProfileActivityFragment.applyStyle(fullNameLabel, "label");
            ProfileActivityFragment.applyStyle(postalCodeLabel, "label");
            ProfileActivityFragment.applyStyle(passportNumberLabel, "label");
            ProfileActivityFragment.applyStyle(countryLabel, "label");
        }
        if (bindingDirty != 0L) {
            // Image, badge and the three dates skip placeholder substitution and go to the
            // ProfileActivityFragment helpers exactly as read, so these helpers may receive null.
            ProfileActivityFragment.setImage(imageText, image);
            android.databinding.adapters.TextViewBindingAdapter.setText(lastNameText, lastName);
            ProfileActivityFragment.setBadge(badgeText, badge);
            android.databinding.adapters.TextViewBindingAdapter.setText(addressText, addressValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(placeOfIssueText, placeOfIssueValue);
            // setDate receives the raw date string, and any formatting or null handling is left to
            // that helper.
            ProfileActivityFragment.setDate(dateOfBirthText, dateOfBirth);
            android.databinding.adapters.TextViewBindingAdapter.setText(nationalityText, nationalityValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(countryNameText, countryName);
            android.databinding.adapters.TextViewBindingAdapter.setText(cityText, cityValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(secondAddressText, address);
            ProfileActivityFragment.setDate(expiryDateText, expiryDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(middleNameText, middleName);
            // fullNameText, profileTitleText and profileNameHeaderText each receive the whole
            // profile, possibly null, and setProfileText builds their text from it.
            ProfileActivityFragment.setProfileText(fullNameText, profile);
            ProfileActivityFragment.setDate(issueDateText, issueDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(postalCodeText, postalCode);
            android.databinding.adapters.TextViewBindingAdapter.setText(passportNumberText, passportNumber);
            android.databinding.adapters.TextViewBindingAdapter.setText(issuingCountryText, issuingCountry);
            ProfileActivityFragment.setProfileText(profileTitleText, profile);
            android.databinding.adapters.TextViewBindingAdapter.setText(nationalityHeaderText, nationalityHeaderValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(primaryNameHeaderText, primaryName);
            android.databinding.adapters.TextViewBindingAdapter.setText(middleNameHeaderText, middleNameHeaderValue);
            ProfileActivityFragment.setProfileText(profileNameHeaderText, profile);
            // countryText gets the Country object's name, or a hyphen when the profile has no
            // Country or the Country has no name.
            android.databinding.adapters.TextViewBindingAdapter.setText(countryText, profileCountryName);
        }
    }
}
