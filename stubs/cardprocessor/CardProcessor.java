// Stand-in for the card processor, a billing service that is not here: no real processor is called.
package cardprocessor;

import java.security.SecureRandom;
import java.util.Calendar;

/**
 * Checks a typed card the way a processor does (number by brand and Luhn check, expiry, security
 * code) and turns an accepted card into a token string. The token carries brand, last four digits
 * and expiry, so the backend stand-in can read them back with {@link #readToken(String)}; the full
 * number and the security code are never put into it.
 */
public final class CardProcessor {

    public static final String VISA = "visa";
    public static final String MASTERCARD = "mastercard";
    public static final String AMEX = "amex";

    private static final String PREFIX = "tok_";
    private static final SecureRandom RANDOM = new SecureRandom();

    private CardProcessor() {
    }

    /** The card field a refusal is about. */
    public enum Field { NUMBER, EXPIRY, CVC }

    /** A refused card: the message is the processor's text for the user. */
    public static class CardException extends Exception {
        private final Field field;

        CardException(Field field, String message) {
            super(message);
            this.field = field;
        }

        public Field getField() {
            return field;
        }
    }

    /** What a token says about its card. */
    public static final class Card {
        public final String brand;
        public final String last4;
        public final int expMonth;
        public final int expYear;

        Card(String brand, String last4, int expMonth, int expYear) {
            this.brand = brand;
            this.last4 = last4;
            this.expMonth = expMonth;
            this.expYear = expYear;
        }
    }

    /**
     * Tokenizes a card. number holds digits only; expYear may be two digits (25) or four (2025).
     * An invalid card is refused with a CardException naming the field.
     */
    public static String createToken(String number, int expMonth, int expYear, String cvc) throws CardException {
        String brand = brandOf(number);
        if (brand == null || !luhnValid(number))
            throw new CardException(Field.NUMBER, "Your card number is incorrect.");
        if (expMonth < 1 || expMonth > 12)
            throw new CardException(Field.EXPIRY, "Your card's expiration month is invalid.");
        if (expYear < 100)
            expYear += 2000;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        if (expYear < thisYear || (expYear == thisYear && expMonth < now.get(Calendar.MONTH) + 1))
            throw new CardException(Field.EXPIRY, "Your card has expired.");
        if (expYear > thisYear + 20)
            throw new CardException(Field.EXPIRY, "Your card's expiration year is invalid.");
        int cvcLength = AMEX.equals(brand) ? 4 : 3;
        if (cvc == null || cvc.length() != cvcLength || !cvc.matches("[0-9]+"))
            throw new CardException(Field.CVC, "Your card's security code is invalid.");

        return PREFIX + brand + "_" + number.substring(number.length() - 4) + "_" + expMonth + "_" + expYear
                + "_" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    /** Reads back a token made by createToken, or returns null for anything else. */
    public static Card readToken(String token) {
        if (token == null || !token.startsWith(PREFIX))
            return null;
        String[] parts = token.substring(PREFIX.length()).split("_");
        if (parts.length != 5 || !parts[1].matches("[0-9]{4}"))
            return null;
        try {
            return new Card(parts[0], parts[1], Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Brand by the number's prefix and length, or null when the number fits no brand taken here. */
    private static String brandOf(String number) {
        if (number == null || !number.matches("[0-9]+"))
            return null;
        int length = number.length();
        if (number.startsWith("4") && (length == 13 || length == 16 || length == 19))
            return VISA;
        if ((number.startsWith("34") || number.startsWith("37")) && length == 15)
            return AMEX;
        if (length == 16) {
            int two = Integer.parseInt(number.substring(0, 2));
            int four = Integer.parseInt(number.substring(0, 4));
            if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720))
                return MASTERCARD;
        }
        return null;
    }

    private static boolean luhnValid(String number) {
        int sum = 0;
        boolean doubleIt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9)
                    digit -= 9;
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }
}
