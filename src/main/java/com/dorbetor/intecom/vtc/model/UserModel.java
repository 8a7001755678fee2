/*
 * A plain mutable holder for the signed-in account. SDKManager keeps one in a static field and
 * swaps in a fresh instance on sign-out, so every field reads null or 0 until the sign-in screen
 * fills it again.
 */
package com.dorbetor.intecom.vtc.model;

/**
 * The signed-in account, filled by the sign-in screen.
 */
public class UserModel {
    private String accountId;
    private String accountName;
    private String accessToken;
    /**
     * Held as a long, so a balance beyond the int range still fits; it defaults to 0.
     */
    private long vcoinBalance;
    private String email;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getVcoinBalance() {
        return vcoinBalance;
    }

    public void setVcoinBalance(long vcoinBalance) {
        this.vcoinBalance = vcoinBalance;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
