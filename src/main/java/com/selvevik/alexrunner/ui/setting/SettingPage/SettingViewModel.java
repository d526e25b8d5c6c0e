/*
 * Holds the settings screen's display state between presenter and activity. It stores flags for
 * progress, network and a pending image upload, message and error text, notification text, the
 * vehicle list, and a five-slot existence table derived from the vehicles' server ids. The list is
 * its own ArrayList, which setVehicleListFromDataModel refills, and each refill recomputes
 * existence from it.
 */
package com.selvevik.alexrunner.ui.setting.SettingPage;

import com.selvevik.alexrunner.dataModel.Vehicle;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;

public class SettingViewModel {

    private boolean progressBarVisibility = false;
    private  String error = "";
    private  String message = "";
    private  String path = "";
    private boolean hasNetwork = false;
    private String notificationTitle = "";
    private String notificationData = "";
    private ArrayList<Vehicle> data = new ArrayList<>();
    /**
     * Index i is true when a vehicle with server id i+1 is present; the slots cover ids 1 to 5
     * only.
     */
    private boolean [] existence = {false,false,false,false,false};
    /**
     * Starts at 1 until the presenter loads the user's chosen id.
     */
    private int chosenVehicleId = 1;
    private boolean uploadImage = false;

    public SettingViewModel() {

    }

    public boolean isProgressBarVisibility() {
        return progressBarVisibility;
    }

    public void setProgressBarVisibility(boolean progressBarVisibility) {
        this.progressBarVisibility = progressBarVisibility;
    }

    public int getChosenVehicleId() {
        return chosenVehicleId;
    }

    public void setChosenVehicleId(int chosenVehicleId) {
        this.chosenVehicleId = chosenVehicleId;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public  String getPath() {
        return path;
    }

    public void setPath( String path) {
        this.path = path;
    }

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }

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

    public ArrayList<Vehicle> getData() {
        return data;
    }

   /**
    * Synchronized so the reset, clear and refill run as one step for callers of this method. The
    * argument is copied into the own list, so later changes to the argument do not show here.
    * Example: server ids 2 and 4 give existence {false, true, false, true, false}.
    */
   synchronized public void setVehicleListFromDataModel(ArrayList<Vehicle> data) {
        Log.i("vehicles  view model","size= "+data.size());
        resetExistence();
        this.data.clear();
        this.data.addAll(data);
        setExistenceArray(data);
   }

    private void resetExistence(){
        for (int i=0;i<5;++i){
            existence[i]=false;
        }
    }

    /**
     * Ids outside 1 to 5 are ignored; duplicate ids only set the same slot again.
     */
    private void setExistenceArray(ArrayList<Vehicle> data){
        for(int i = 1;i<=5;++i ){
            for(Vehicle v:data){
                if(v.getServerId()==i){
                    existence[i-1]=true;
                    break;
                }
            }
        }
    }

    /**
     * Returns the live array, which the next refill resets in place.
     */
    public boolean[] getExistence() {
        return existence;
    }

    /**
     * The replacement must have at least five slots, since resetExistence and setExistenceArray
     * write indexes 0 to 4.
     */
    public void setExistence(boolean[] existence) {
        this.existence = existence;
    }

    public boolean isUploadImage() {
        return uploadImage;
    }

    public void setUploadImage(boolean uploadImage) {
        this.uploadImage = uploadImage;
    }
}
