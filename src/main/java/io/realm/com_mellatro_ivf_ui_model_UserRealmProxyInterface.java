/*
 * Declares Realm accessor pairs for a user record, the widest type in this set. Besides scalars,
 * it links to a Clinic, to a UserJourneyHistoryRootModel and to another User through parent, and
 * it holds a RealmList of Purchases. Flags are split between primitive booleans, which cannot be
 * null, and boxed Booleans, which can.
 */
package io.realm;

import com.mellatro.ivf.ui.model.Clinic;
import com.mellatro.ivf.ui.model.Purchases;
import com.mellatro.ivf.ui.model.User;
import com.mellatro.ivf.ui.model.UserJourneyHistoryRootModel;

import java.util.Date;

public interface com_mellatro_ivf_ui_model_UserRealmProxyInterface {
    /**
     * The id is a primitive int, so it can't be null.
     */
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$ivfType();
    public void realmSet$ivfType(String value);
    public String realmGet$stage();
    public void realmSet$stage(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$registrationMethod();
    public void realmSet$registrationMethod(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public String realmGet$dob();
    public void realmSet$dob(String value);
    /**
     * clinic is a link, while clinicCode and clinicName are separate Strings; nothing here keeps
     * them equal to the linked Clinic's values.
     */
    public Clinic realmGet$clinic();
    public void realmSet$clinic(Clinic value);
    public String realmGet$created();
    public void realmSet$created(String value);
    /**
     * updated is a Date but created is a String, so the two can't be compared without parsing
     * created first.
     */
    public Date realmGet$updated();
    public void realmSet$updated(Date value);
    public String realmGet$token();
    public void realmSet$token(String value);
    /**
     * purchases is a RealmList of linked Purchases objects, and setting it replaces the whole list
     * rather than appending.
     */
    public RealmList<Purchases> realmGet$purchases();
    public void realmSet$purchases(RealmList<Purchases> value);
    public String realmGet$customProtocolValue();
    public void realmSet$customProtocolValue(String value);
    public Boolean realmGet$active();
    public void realmSet$active(Boolean value);
    /**
     * frozenEmbryos is a boxed Integer, so null is distinct from 0.
     */
    public Integer realmGet$frozenEmbryos();
    public void realmSet$frozenEmbryos(Integer value);
    public String realmGet$fcmId();
    public void realmSet$fcmId(String value);
    /**
     * parent links to another object of this same User type, so one user record can point at
     * another.
     */
    public User realmGet$parent();
    public void realmSet$parent(User value);
    public String realmGet$clinicCode();
    public void realmSet$clinicCode(String value);
    public String realmGet$clinicName();
    public void realmSet$clinicName(String value);
    public String realmGet$subscriptionType();
    public void realmSet$subscriptionType(String value);
    /**
     * The welcome-screen and tutorial flags are primitive booleans, so each is always either true
     * or false.
     */
    public boolean realmGet$personalBoardWelcomeScreenViewed();
    public void realmSet$personalBoardWelcomeScreenViewed(boolean value);
    /**
     * enabled, like active, is a boxed Boolean and may be null.
     */
    public Boolean realmGet$enabled();
    public void realmSet$enabled(Boolean value);
    public boolean realmGet$communityWelcomeScreenViewed();
    public void realmSet$communityWelcomeScreenViewed(boolean value);
    public boolean realmGet$tutorialMain();
    public void realmSet$tutorialMain(boolean value);
    public boolean realmGet$tutorialCommunity();
    public void realmSet$tutorialCommunity(boolean value);
    public String realmGet$subUserTypeStatus();
    public void realmSet$subUserTypeStatus(String value);
    public boolean realmGet$futureTreatmentReminder();
    public void realmSet$futureTreatmentReminder(boolean value);
    public String realmGet$followCode();
    public void realmSet$followCode(String value);
    public String realmGet$userType();
    public void realmSet$userType(String value);
    public String realmGet$fertilityStartDate();
    public void realmSet$fertilityStartDate(String value);
    public String realmGet$journeyPoint();
    public void realmSet$journeyPoint(String value);
    /**
     * This is a single link to the journey history object, which in turn holds the list of
     * journeys.
     */
    public UserJourneyHistoryRootModel realmGet$userJourneyHistory();
    public void realmSet$userJourneyHistory(UserJourneyHistoryRootModel value);
    /**
     * The three ban flags are independent primitive booleans, and this interface does not derive
     * any one of them from another.
     */
    public boolean realmGet$bannedFromForum();
    public void realmSet$bannedFromForum(boolean value);
    public boolean realmGet$bannedFromCommenting();
    public void realmSet$bannedFromCommenting(boolean value);
    public boolean realmGet$bannedFromPosting();
    public void realmSet$bannedFromPosting(boolean value);
}
