/*
 * Holds the payment page's display state: a hasCards flag, the list of CreditCardStrings, a
 * network flag and the current notification text. setCreditCardsListFromDataModel and
 * addCreditCard convert CreditCard objects into CreditCardStrings. Neither method updates
 * hasCards, so the caller must set it before the activity's updateView reads it.
 * setCreditCardsListFromDataModel refills the same list instance, whereas setData swaps in another
 * one, which matters to any adapter already holding the old list. isNotEqual reports whether an
 * incoming card list has any last-four value missing from the current data.
 */
package com.selvevik.alexrunner.ui.payment.paymentPage;

import com.selvevik.alexrunner.dataModel.CreditCard;
import com.selvevik.alexrunner.dataModel.CreditCardStrings;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;

public class PaymentViewModel {

    private boolean hasCards = false; // initially false
    private ArrayList<CreditCardStrings> data = new ArrayList<>();
    private boolean hasNetwork = false;

    /**
     * Both start as empty strings, so the banner's setText never gets null before a notification
     * sets them.
     */
    private String notificationTitle = "";
    private String notificationData = "";

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationData() {
        return notificationData;
    }

    public void setNotificationData(String notificationData) {
        this.notificationData = notificationData;
    }

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }

    public boolean isHasCards() {
        return hasCards;
    }

    public void setHasCards(boolean hasCards) {
        this.hasCards = hasCards;
    }

    public ArrayList<CreditCardStrings> getData() {
        return data;
    }

    public void setData(ArrayList<CreditCardStrings> data) {
        this.data = data;
    }


    /**
     * Throws NullPointerException if creditCards is null. The list is cleared and refilled in
     * input order, and duplicate input cards are kept.
     */
    public void setCreditCardsListFromDataModel(ArrayList<CreditCard> creditCards){
        Log.i("creditCards  view model", "size= " +  creditCards.size());

        data.clear();

        for ( CreditCard creditCard : creditCards){

            data.add(new CreditCardStrings(creditCard.getLast4(),
                                            creditCard.getExpMonth(),
                                            creditCard.getExpYear(),
                                            creditCard.getBrand(),
                                            creditCard.getValid(),
                                            creditCard.getExpired()));
        }
    }

    // add credit card if it's not already present
    public boolean addCreditCard(CreditCard creditCard)
    {
        // Duplicate detection depends on CreditCardStrings.equals. It returns true only when the
        // card was actually appended.
        if ( !data.contains(new CreditCardStrings(creditCard.getLast4(),
                creditCard.getExpMonth(),
                creditCard.getExpYear(),
                creditCard.getBrand(),
                creditCard.getValid(),
                creditCard.getExpired())))
        {
             data.add(new CreditCardStrings(creditCard.getLast4(),
                                            creditCard.getExpMonth(),
                                            creditCard.getExpYear(),
                                            creditCard.getBrand(),
                                            creditCard.getValid(),
                                            creditCard.getExpired()));

            return true;
        }
        return false;
    }

    /**
     * Checks one direction only: it returns true as soon as an incoming card's last four digits
     * are absent from data. For example, with data {1234, 5678}, input {1234} gives false and
     * input {9999} gives true.
     */
    public boolean isNotEqual(ArrayList<CreditCard> creditCards)
    {


        // An empty current list yields false whatever the incoming cards are.
        if (data.size() == 0 || data.size() == 0)
        {return  false;}

        for ( CreditCard creditCard : creditCards)
        {


              if ( ! containsIt(data, new CreditCardStrings(creditCard.getLast4(),
                                                                                creditCard.getExpMonth(),
                                                                                creditCard.getExpYear(),
                                                                                creditCard.getBrand(),
                                                                                creditCard.getValid(),
                                                                                creditCard.getExpired())))
              {return true;}
        }
        Log.i("isnot equal", "there");
        return false;
    }



    /**
     * Matches on last four digits alone, ignoring the other card fields, and scans the whole list
     * without stopping early. Each stored card's getLast4 must be non-null.
     */
    private boolean containsIt(ArrayList<CreditCardStrings> array, CreditCardStrings card)
    {
        boolean contains = false;

        for ( CreditCardStrings obj : array )
        {
            if ( obj.getLast4().equals(card.getLast4())){contains = true;}
        }

        return contains;
    }


}
