/*
 * Submits a vehicle for the user's tasker profile. The constructor stores the vehicle details, and
 * onTaskWork adds the stored user's apiKey, packs everything into an ordered form and sends it
 * through DoRequest under the tag add_vehicle. The outcome is delivered to the callback given at
 * construction, because onTaskWork returns null.
 */
package com.selvevik.alexrunner.alexServices.setting.addVehicle;

import android.content.Context;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.DoRequest;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddVehicleInteractor extends Interactor {


    private ALexVolleyCallbackResponse myCallback;
    String model;
    String color;
    String vNo;
    int id;
    String dLicense;
    String iNumber;

    /**
     * Argument order differs from the order the values are sent. Here it is id, model, color, vNo,
     * dLicense, iNumber, but in the request color comes before model and iNumber before dLicense.
     */
    public AddVehicleInteractor(InteractorListener listener, Context context ,int id,String model,String color,String vNo,String dLicense,String iNumber,ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);

        this.id=id;
        this.model=model;
        this.color=color;
        this.vNo=vNo;
        this.dLicense=dLicense;
        this.iNumber=iNumber;
        myCallback = volleyACB;
    }

    @Override
    protected Result onTaskWork() {
        DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(user_DataBase, context);
        // An absent user yields an empty apiKey rather than stopping the request.
        String api;
        if (user != null)
            api = user.getUserInfo().getApiKey();
        else
            api = "";

        Map<String, String> request = new LinkedHashMap<>();
        request.put("apiKey", api);
        // id travels as vehicleId in decimal text, for example 7 becomes "7"; vNo goes under
        // number.
        request.put("vehicleId", String.valueOf(id));
        request.put("color", color);
        request.put("model", model);
        request.put("number", vNo);
        request.put("insuranceNumber", iNumber);
        request.put("drivingLicense", dLicense);

        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/tasker/profile/create-vehicle",
                "add_vehicle", myCallback);
        return null;
    }


}
