/*
 * A user's number, name and password, as stored through UserStore.
 */
package com.obretix.nice.liangyousoft.data.entities;

public class User {

    public String userNo;

    public String userName;

    public String password;
}
