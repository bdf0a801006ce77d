/*
 * Maps string resource names to the integer IDs the platform uses to look up text, app settings
 * such as server addresses, and library credits. Each field is a fixed int, and the class holds no
 * other state. Most values are assigned where they are declared, but four are assigned in the
 * static initializer, and that changes how other code sees them.
 */
package com.sollarix.core;

/**
 * Final, with a private constructor, so it serves only as a namespace for the static fields below.
 */
public final class R$string {
    /**
     * An int constant initialized where it is declared is a compile-time constant, so code that
     * reads it gets the number copied in when that code is compiled; renumbering it here means
     * recompiling every reader.
     */
    public static final int abc_action_bar_home_description = 2131886082;
    public static final int abc_action_bar_up_description = 2131886083;
    public static final int abc_action_menu_overflow_description = 2131886084;
    public static final int abc_action_mode_done = 2131886085;
    public static final int abc_activity_chooser_view_see_all = 2131886086;
    public static final int abc_activitychooserview_choose_application = 2131886087;
    public static final int abc_capital_off = 2131886088;
    public static final int abc_capital_on = 2131886089;
    public static final int abc_menu_alt_shortcut_label = 2131886090;
    public static final int abc_menu_ctrl_shortcut_label = 2131886091;
    public static final int abc_menu_delete_shortcut_label = 2131886092;
    public static final int abc_menu_enter_shortcut_label = 2131886093;
    public static final int abc_menu_function_shortcut_label = 2131886094;
    public static final int abc_menu_meta_shortcut_label = 2131886095;
    public static final int abc_menu_shift_shortcut_label = 2131886096;
    public static final int abc_menu_space_shortcut_label = 2131886097;
    public static final int abc_menu_sym_shortcut_label = 2131886098;
    public static final int abc_prepend_shortcut_label = 2131886099;
    public static final int abc_search_hint = 2131886100;
    public static final int abc_searchview_description_clear = 2131886101;
    public static final int abc_searchview_description_query = 2131886102;
    public static final int abc_searchview_description_search = 2131886103;
    public static final int abc_searchview_description_submit = 2131886104;
    public static final int abc_searchview_description_voice = 2131886105;
    public static final int abc_shareactionprovider_share_with = 2131886106;
    public static final int abc_shareactionprovider_share_with_application = 2131886107;
    public static final int abc_toolbar_collapse_description = 2131886108;
    public static final int aiddescription = 2131886137;
    public static final int app_name = 2131886141;
    /**
     * Declared without an initializer, so this field is not a compile-time constant; readers fetch
     * it from this class at run time, after the static block below has assigned it.
     */
    public static final int aws_iot_endpoint_url;
    public static final int aws_iot_environment_prefix;
    public static final int base_photos_s3_bucket_url = 2131886145;
    public static final int base_url;
    public static final int client_name = 2131886188;
    public static final int joda_time_android_date_time = 2131886449;
    public static final int joda_time_android_preposition_for_date = 2131886450;
    public static final int joda_time_android_preposition_for_time = 2131886451;
    public static final int joda_time_android_relative_time = 2131886452;
    public static final int library_android_database_sqlcipher_author = 2131886453;
    public static final int library_android_database_sqlcipher_authorWebsite = 2131886454;
    public static final int library_android_database_sqlcipher_isOpenSource = 2131886455;
    public static final int library_android_database_sqlcipher_libraryDescription = 2131886456;
    public static final int library_android_database_sqlcipher_libraryName = 2131886457;
    public static final int library_android_database_sqlcipher_libraryVersion = 2131886458;
    public static final int library_android_database_sqlcipher_libraryWebsite = 2131886459;
    public static final int library_android_database_sqlcipher_licenseLink = 2131886460;
    public static final int library_android_database_sqlcipher_repositoryLink = 2131886461;
    public static final int mobile_device_flavor;
    public static final int package_name = 2131886693;
    public static final int search_menu_title = 2131886743;
    public static final int servicedesc = 2131886751;
    public static final int status_bar_notification_info_overflow = 2131886752;

    static {
        // Runs once when the class is initialized; each of the four blank finals must be assigned
        // exactly once here, or the class does not compile.
        aws_iot_endpoint_url = 2131886143;
        aws_iot_environment_prefix = 2131886144;
        base_url = 2131886146;
        mobile_device_flavor = 2131886628;
    }

    /**
     * Private so no instance can be made, since every member is static.
     */
    private R$string() {
    }
}
