// Stand-in for Facebook Account Kit's PhoneNumber: a country calling code and a national number;
// toString gives "+<code><number>". Not the real SDK.
package com.facebook.accountkit;

public final class PhoneNumber {
    private final String countryCode;
    private final String phoneNumber;

    PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        return "+" + countryCode + phoneNumber;
    }
}
