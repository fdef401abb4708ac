/*
 * Holds the server endpoint strings the app's network calls use, plus a publisher key constant.
 * Most endpoints are built by appending a path to BASE_URL. A leading block spells each address
 * out as a full literal instead, and one notification endpoint uses a separate private host
 * prefix. Every field is a static final String with a constant value, so the compiler inlines them
 * into the calling classes, and those classes must be recompiled after any change here. The class
 * holds no state and no methods.
 */
package com.zendalor.inrange.utils;

public class NetworkUtils {
    public static final String STRIPE_PUBLISHER_KEY = "";

    /**
     * The literals from here to INSERT_WEIGHT_DATA repeat the BASE_URL prefix in full rather than
     * referencing it, so a host or path change made to BASE_URL does not reach them and each must
     * be edited by hand. Rewriting them in terms of BASE_URL would also need BASE_URL declared
     * above them, because Java rejects a forward reference by simple name in a field initializer.
     */
    public static final String GET_CURRENT_PACKAGE = "https://health.app.example/coagu/getCurrentPackageName";
    public static final String CHECK_IMAGE_DOWNLOAD_STATUS = "https://health.app.example/coagu/getimagestatus";
    public static final String SEND_ENCRYPTION_KEY = "https://health.app.example/coagu/setdeviceencryptionkey";
    /**
     * The SPRING_INSERT_* and SPRING_LATEST_* blocks each cover the same seven measurement types,
     * BP through THERMO, so a new type normally needs an entry in both.
     */
    public static final String SPRING_INSERT_BP = "https://health.app.example/coagu/bpdatafrommobile";
    public static final String SPRING_INSERT_PPG = "https://health.app.example/coagu/ppgdatafrommobile";
    public static final String SPRING_INSERT_ECG = "https://health.app.example/coagu/ecgdatafrommobile";
    public static final String SPRING_INSERT_WEIGH = "https://health.app.example/coagu/weightdatafrommobile";
    public static final String SPRING_INSERT_GLUCO = "https://health.app.example/coagu/glucometerdatafrommobile";
    public static final String SPRING_INSERT_COAG = "https://health.app.example/coagu/coaguCheckDataFromMobile";
    public static final String SPRING_INSERT_THERMO = "https://health.app.example/coagu/thermometerDataFromMobile";
    public static final String SPRING_LATEST_BP = "https://health.app.example/coagu/latestbpdatadescmobile";
    public static final String SPRING_LATEST_PPG = "https://health.app.example/coagu/latestppgdescmobile";
    public static final String SPRING_LATEST_ECG = "https://health.app.example/coagu/latestecgdescmobile";
    public static final String SPRING_LATEST_WEIGH = "https://health.app.example/coagu/latestweightdatadescmobile";
    public static final String SPRING_LATEST_GLUCO = "https://health.app.example/coagu/latestglucometerdatadescmobile";
    public static final String SPRING_LATEST_COAGUCHECK = "https://health.app.example/coagu/latestcoagudata";
    public static final String SPRING_LATEST_THERMO = "https://health.app.example/coagu/latestthermometerdata";
    /**
     * These five hold exactly the same paths as SPRING_INSERT_BP, _ECG, _PPG, _GLUCO and _WEIGH,
     * but as separate literals, so editing one name leaves its twin pointing at the old path.
     */
    public static final String INSERT_BP_DATA = "https://health.app.example/coagu/bpdatafrommobile";
    public static final String INSERT_ECG_DATA = "https://health.app.example/coagu/ecgdatafrommobile";
    public static final String INSERT_PPG_DATA = "https://health.app.example/coagu/ppgdatafrommobile";
    public static final String INSERT_GLUCOMETER_DATA = "https://health.app.example/coagu/glucometerdatafrommobile";
    public static final String INSERT_WEIGHT_DATA = "https://health.app.example/coagu/weightdatafrommobile";
    /**
     * Used only by FETCH_FOR_MESSAGE. The trailing slash is required because that endpoint's path
     * is appended without a leading one.
     */
    private static final String NOTIFICATION_IP = "https://notifications.app.example/";
    /**
     * Ends in a slash because every path appended below starts without one. For example, BASE_URL
     * + "auth" gives the coagu/auth path on this host.
     */
    public static final String BASE_URL = "https://health.app.example/coagu/";
    /**
     * Shares its text with the last segment of BASE_URL only by coincidence of value, since the
     * two are independent literals and changing one does not change the other.
     */
    public static final String SERVER_VERSION = "coagu";

    /**
     * BASE_URL + "auth" is a constant expression, so the joined string is fixed at compile time
     * rather than built when the class loads.
     */
    public static final String LOGIN_URL = BASE_URL + "auth";

    public static final String LOGOUT_URL = BASE_URL + "app/logout";

    /**
     * A few paths carry a web/ or mobile/ segment before the name. Keep it when editing, because
     * BASE_URL does not supply it.
     */
    public static final String IS_USERLOGIN = BASE_URL + "web/checkforalreadylogin";

    public static final String ALARMS_URL = BASE_URL + "getAllAlertsf";

    public static final String ALARMS_MARK_AS_READ = BASE_URL + "markThisAlertAsRead";

    public static final String BORDERLINES_URL = BASE_URL + "getAllBoarderline";

    public static final String BORDERLINES_MARK_AS_READ = BASE_URL + "markThisNotificationAsRead";

    public static final String FETCH_USERID_URL = BASE_URL + "getUseridByUsername";

    public static final String CHAT_LIST = BASE_URL + "chattable";

    public static final String CHAT = BASE_URL + "getAllChatMessageForThisUsers";

    public static final String USER_DETAILS_URL = BASE_URL + "userdetail";

    public static final String USER_SUMMARY_URL = BASE_URL + "summarydata";

    public static final String FORGOT_PASSWORD = BASE_URL + "web/forgotpassword";

    public static final String PASSWORD_RESET_URL = BASE_URL + "passwordreset";

    public static final String IS_VALID_EMAIL = BASE_URL + "validateEmailIdAndPatientID";

    public static final String SEND_MESSAGE = BASE_URL + "newsignalfromchatwithmessagewithdateandtime";

    public static final String USER_EXIST = BASE_URL + "mobile/checkusernameexists";

    public static final String NOTIFICATION_COUNT_URL = BASE_URL + "unreadalertborderlinechatcountforthispatient";

    public static final String CHAT_SIGNAL_LIST = BASE_URL + "secondlevelchattable";

    public static final String INITIATE_CHAT_BORDERLINE = BASE_URL + "newsignalwithboarderlinemessagewithdateandtime";

    public static final String INITIATE_CHAT_NORMAL = BASE_URL + "newsignalwithmessagewithdateandtime";

    public static final String IS_ENCRYPTIONKEY_AVAILABLE = BASE_URL + "checksettingsformobile";

    public static final String INITIATE_CHAT_ALERT = BASE_URL + "newsignalwithalertmessagewithdateandtime";

    /**
     * Analysis endpoints come in three parallel sets for each measurement type: the analysis path
     * here, a secondlevel path, and a secondlevel...daysignals path. The thermometer's three are
     * declared separately after the others.
     */
    public static final String HISTORY_BP_DATA = BASE_URL + "analysisbp";
    public static final String HISTORY_PPG_DATA = BASE_URL + "analysisppg";
    public static final String HISTORY_GLUCO_DATA = BASE_URL + "analysisglucometer";
    public static final String HISTORY_ECG_DATA = BASE_URL + "analysisecg";
    public static final String HISTORY_SCALE_DATA = BASE_URL + "analysisweight";
    public static final String HISTORY_COAGUCHECK_DATA = BASE_URL + "analysiscoagu";

    public static final String HISTORY_DATA_NOTIFICATION = BASE_URL + "historyanalysisresultcontroller";

    public static final String HISTORY_BP_DATA_L2 = BASE_URL + "secondlevelbp";
    public static final String HISTORY_PPG_DATA_L2 = BASE_URL + "secondlevelppg";
    public static final String HISTORY_GLUCO_DATA_L2 = BASE_URL + "secondlevelglucometer";
    public static final String HISTORY_ECG_DATA_L2 = BASE_URL + "secondlevelecg";
    public static final String HISTORY_SCALE_DATA_L2 = BASE_URL + "secondlevelweight";
    public static final String HISTORY_COAGUCHECK_DATA_L2 = BASE_URL + "secondlevelcoagu";

    public static final String HISTORY_BP_DATA_L2_READINGS = BASE_URL + "secondlevelbpdaysignals";
    public static final String HISTORY_PPG_DATA_L2_READINGS = BASE_URL + "secondlevelppgdaysignals";
    public static final String HISTORY_GLUCO_DATA_L2_READINGS = BASE_URL + "secondlevelglucometerdaysignals";
    public static final String HISTORY_ECG_DATA_L2_READINGS = BASE_URL + "secondlevelecgdaysignals";
    public static final String HISTORY_SCALE_DATA_L2_READINGS = BASE_URL + "secondlevelweightdaysignals";
    public static final String HISTORY_COAGUCHECK_DATA_L2_READINGS = BASE_URL + "secondlevelcoagudaysignals";
    /**
     * The thermometer paths do not follow the pattern of the five types above. The first-level
     * path puts the type before "analysis", and the readings path ends in "signals" without "day",
     * so these strings cannot be produced by substituting a type name into the others.
     */
    public static final String HISTORY_THERMO_DATA = BASE_URL + "thermometeranalysis";
    public static final String HISTORY_THERMO_DATA_L2 = BASE_URL + "secondlevelthermometer";
    public static final String HISTORY_THERMO_DATA_L2_READINGS = BASE_URL + "secondlevelthermometersignals";

    /**
     * Report paths follow the form <type>signalalert for the same seven measurement types as the
     * insert and latest blocks.
     */
    public static final String REPORT_BP = BASE_URL + "bpsignalalert";
    public static final String REPORT_THERMO = BASE_URL + "thermometersignalalert";

    public static final String REPORT_PPG = BASE_URL + "ppgsignalalert";

    public static final String REPORT_ECG = BASE_URL + "ecgsignalalert";

    public static final String REPORT_WEIGHT = BASE_URL + "weightsignalalert";

    public static final String REPORT_GLUCO = BASE_URL + "glucometersignalalert";

    public static final String REPORT_COAGUE = BASE_URL + "coagusignalalert";

    public static final String DELETE_GUAARDIAN = BASE_URL + "removefromguardian";

    public static final String SYMPTOMS_URL = BASE_URL + "getcoagudata";

    public static final String DOWNLOAD_PROFILE_IMAGE = BASE_URL + "getuserimage";

    /**
     * These five resolve to the same strings as SPRING_LATEST_BP, _GLUCO, _ECG, _WEIGH and _PPG,
     * built from BASE_URL instead of full literals, so either name reaches the same endpoint.
     */
    public static final String LATEST_BP_URL = BASE_URL + "latestbpdatadescmobile";
    public static final String LATEST_GLUCO_URL = BASE_URL + "latestglucometerdatadescmobile";
    public static final String LATEST_ECG_URL = BASE_URL + "latestecgdescmobile";
    public static final String LATEST_WEIGHT_URL = BASE_URL + "latestweightdatadescmobile";
    public static final String LATEST_PPG_URL = BASE_URL + "latestppgdescmobile";

    public static final String UNSUBSCRIBE = BASE_URL + "unSubscriberUser";

    public static final String CANCEL_CONSENT = BASE_URL + "cancelconsentform";

    public static final String COAGUE_SYMPTOMS_EDIT = BASE_URL + "editcoagudata";

    public static final String FETCH_DEVICE_LIST = BASE_URL + "getAllDevicesForThisPatient";
    public static final String LISTING_DEVICE_URL = BASE_URL + "summarydataParameter";

    public static final String PATIENT_SUBSCRIPTION = BASE_URL + "getPatientPaymentStatus";

    public static final String DELETE_DEVICE = BASE_URL + "deviceDeleteForthisPatient";
    public static final String USERS_FAQ = BASE_URL + "faqconfig";
    public static final String PACKAGE_LIST = BASE_URL + "getSubOperatorRPMPackageDetails";
    public static final String BUILD_VERSION_UPDATE = BASE_URL + "updatemobileversion";
    public static final String REGISTER_DEVICE = BASE_URL + "deviceRegistrationForthisPatient";
    public static final String CHECK_AUDIO_VIDEO = BASE_URL + "getAudioVideo";
    /**
     * This is the only endpoint that uses the notification host instead of BASE_URL.
     */
    public static final String FETCH_FOR_MESSAGE = NOTIFICATION_IP + "NotificationEngine/webresources/fetchformessage";
    public static final String VIDEO_SERVLET = BASE_URL + "uploadMobileAudioVideoFile";
    public static final String USER_SIGNUP_URL = BASE_URL + "mobile/patientsignup";
    public static final String PROFILE_URL = BASE_URL + "getPatientDetails";
    public static final String UPDATED_PROFILE_URL = BASE_URL + "updatePatient";
    public static final String UPDATE_GLUCOSE_CONDITION = BASE_URL + "updateDiabeticmodefrommobile";
    public static final String UPI_VERIFICATION_URL = BASE_URL + "mobile/upiverification";
    public static final String POST_PAID_STATUS = BASE_URL + "getpostpaidstatus";

    public static final String USERNAME_SETTING = BASE_URL + "setusernameforpatient";

    public static final String THEME_CONFIGURATION = BASE_URL + "appthemeconfigurationformobile";

    public static final String INVITE_GUARDIAN = BASE_URL + "guardianInvite";

    public static final String INVITED_GUARDIAN_LIST = BASE_URL + "invitedguardianlist";

    public static final String GUARDIAN_PROFILE_URL = BASE_URL + "viewguardiandetails";

    public static final String UPDATED_GUARDIAN_PROFILE_URL = BASE_URL + "updateguardiandetails";

    public static final String CHAT_DOCTOR_LIST = BASE_URL + "getdoctorandnursesforthispatientforchat";

    public static final String STRIPE_PAYMENT = BASE_URL + "paymentFromMobile";


    public static final String PATIENT_LIST_URL = BASE_URL + "getGuardianPatientsList";

    public static final String SIGNUP_PAYMENT = BASE_URL + "signuppayment";

    /**
     * SIGNUP_FREE_TRIAL_PAYMENT and SIGNUP_POST_PAID_PAYMENT resolve to the same path, so the URL
     * alone cannot tell the two payment modes apart.
     */
    public static final String SIGNUP_FREE_TRIAL_PAYMENT = BASE_URL + "EntitypaymentmodeAuto";

    public static final String SIGNUP_POST_PAID_PAYMENT = BASE_URL + "EntitypaymentmodeAuto";

    /**
     * Holds a %1$s placeholder and must pass through String.format before use. For example,
     * String.format(OPERATORID_CHCK_URL, "42") yields the mobile/SubOperatorcheck?id=42 path;
     * using the raw string would send the placeholder text itself.
     */
    public static final String OPERATORID_CHCK_URL = BASE_URL + "mobile/SubOperatorcheck?id=%1$s";

    public static final String FREE_TRIAL_STATUS = BASE_URL + "getFreeTrialStatus";

}
