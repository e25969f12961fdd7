/*
 * Constant table giving each app in the more-apps list its drawable icon id, copied from the
 * generated R.drawable class. The class is abstract and holds only static fields, so callers read
 * values such as AppIds.archery directly and never create an instance. Each field must name a
 * drawable that exists in the merged resources or this class does not compile, so adding an app to
 * the list means adding both its drawable and a field here.
 */
package app.moreapp.widget;

import com.norritec.regulator.R;

/**
 * Icon ids of the apps listed by Activity_moreapp.
 */
public abstract class AppIds {
    public static final int gpsLoggerLite = R.drawable.ic_app_gps_logger_lite;
    public static final int nmeaTools = R.drawable.ic_app_nmea_tools;
    public static final int gSensorLogger = R.drawable.ic_app_g_sensor_logger;
    public static final int linearEquations = R.drawable.ic_app_linear_equations;
    public static final int quadraticEquations = R.drawable.ic_app_quadratic_equations;
    public static final int raspberryPiWorkshop = R.drawable.ic_app_raspberry_pi_workshop;
    public static final int arduinoWorkshop = R.drawable.ic_app_arduino_workshop;
    public static final int makerProjects360 = R.drawable.ic_app_maker_projects_360;
    public static final int timer555Calculator = R.drawable.ic_app_timer_555_calculator;
    public static final int eeCalculator = R.drawable.ic_app_ee_calculator;
    public static final int rcCircuit = R.drawable.ic_app_rc_circuit;
    public static final int lcCircuit = R.drawable.ic_app_lc_circuit;
    public static final int easyExpense = R.drawable.ic_app_easy_expense;
    public static final int secureDelete = R.drawable.ic_app_secure_delete;
    public static final int number65536 = R.drawable.ic_app_number_65536;
    public static final int octoExpense = R.drawable.ic_app_octo_expense;
    public static final int hkIdVerifier = R.drawable.ic_app_hk_id_verifier;
    public static final int cubeTimer = R.drawable.ic_app_cube_timer;
    public static final int sdRefresh = R.drawable.ic_app_sd_refresh;
    public static final int mySportsTracker = R.drawable.ic_app_my_sports_tracker;
    public static final int myBowling = R.drawable.ic_app_my_bowling;
    public static final int duckpinBowling = R.drawable.ic_app_duckpin_bowling;
    public static final int archery = R.drawable.ic_app_archery;
}
