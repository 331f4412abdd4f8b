package mn.nominholding.nominemployee.models;

/**
 * One role of the login reply. Only kept as JSON text (pref "MultiRole"), where callers look for
 * the role name, e.g. "StoreChief".
 */
public class RoleInfo {
    private String roleName;
}
