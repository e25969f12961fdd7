package settings;

/**
 * Service entry that Myapp keeps in its services list; the list's size is the header lists' row count.
 */
public class SettingsSync {
}
