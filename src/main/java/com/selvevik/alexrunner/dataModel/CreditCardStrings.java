/*
 * Immutable display form of a card, without the local and server ids. Two cards with the same last
 * four digits, expiry, brand and status texts therefore count as one, even if the server lists
 * them separately. equals and hashCode use the same six fields, so instances also work as HashSet
 * or HashMap keys.
 */
package com.selvevik.alexrunner.dataModel;

import java.util.Objects;

/**
 * A card as the payment list shows it. Equal when all fields are equal, which is what
 * PaymentViewModel.addCreditCard's contains() relies on.
 */
public class CreditCardStrings
{
    private final String last4;
    private final int expMonth, expYear, brand;
    private final String valid, expired;

    public CreditCardStrings(String last4, int expMonth, int expYear, int brand, String valid, String expired)
    {
        this.last4 = last4;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.brand = brand;
        this.valid = valid;
        this.expired = expired;
    }

    public String getLast4() {
        return last4;
    }

    /**
     * 1 Visa, 2 Mastercard, anything else Amex.
     */
    public int getBrand() {
        return brand;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CreditCardStrings)) return false;
        CreditCardStrings that = (CreditCardStrings) o;
        // Ints are compared with ==, strings with Objects.equals, so a null field matches only
        // another null.
        return expMonth == that.expMonth && expYear == that.expYear && brand == that.brand
                && Objects.equals(last4, that.last4) && Objects.equals(valid, that.valid)
                && Objects.equals(expired, that.expired);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal cards always hash alike.
        return Objects.hash(last4, expMonth, expYear, brand, valid, expired);
    }
}
