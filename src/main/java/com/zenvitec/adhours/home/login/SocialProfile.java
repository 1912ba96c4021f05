/*
 * Holds the provider user data that FacebookLogin fills after login and that SocialLoginManager
 * sends to the server as social_login_* parameters. Fields are package-visible, unchecked by the
 * setters, and null until set.
 */
package com.zenvitec.adhours.home.login;

public class SocialProfile {

    String email;
    String token;
    String id;
    String gender;
    String name;

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
