/*
 * Carries the result of a login: user name and key, menu and role lists, division key, role, token
 * and a message, all set and read through plain accessors.
 */
package mn.nominholding.nominemployee.models;

import java.util.List;

public class LoginResponse {
    private String userName;
    /**
     * Accessor names differ from some field names: userkey is reached by getUserKey/setUserKey and
     * menus by getMenuInfo/setMenuinfo. Code that maps by field name sees userkey and menus, while
     * code that maps by accessor sees different names.
     */
    private String userkey;
    private List<MenuInfo> menus;
    private String divisionKey;
    private String userRole;
    private String token;
    private String message;
    private List<RoleInfo> multiRole;

    public String getUserName() {
        return userName;
    }
    public void setUserName(String s) {
        this.userName = s;
    }

    public String getUserKey() {
        return userkey;
    }

    public void setUserKey(String s) {
        this.userkey = s;
    }

    public List<MenuInfo> getMenuInfo(){ return this.menus; }
    public void setMenuinfo(List<MenuInfo> lst){ this.menus = lst; }

    public void setMessage(String s) {
        this.message = s;
    }

    public String getMessage() {
        return message;
    }

    public void setUserRole(String s) {
        this.userRole = s;
    }

    public String getUserRole() {
        return this.userRole;
    }

    public void setDivisionKey(String s) {
        this.divisionKey = s;
    }

    public String getDivisionKey() {
        return this.divisionKey;
    }


    public void setToken(String s) {this.token = s; }

    public String getToken() { return this.token; }

    public List<RoleInfo> getMultiRole() {
        return multiRole;
    }

    public void setMultiRole(List<RoleInfo> multiRole) {
        this.multiRole = multiRole;
    }
}
