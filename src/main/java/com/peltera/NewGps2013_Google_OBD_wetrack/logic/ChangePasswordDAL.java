/*
 * Sends a password change for one user as an HTTP POST to the ChangePassword endpoint and reports
 * the resulting status. getChangePasswordData stores the inputs, creates resolveData and keeps the
 * raw reply in result. returnState then parses that reply, so it works only after the fetch has
 * run.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.util.HttpURLConnectionObject;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangePasswordDAL {
	private List<NameValuePair> params;
    
    private int userid;
    private String oldpassword;
    private String newpassword;
    private Context contextCon;
    private String result;
    private ResolveData resolveData;
    private int state;
    
    public ChangePasswordDAL(){

    }
    
    public void getChangePasswordData(Context context,int userid,String oldpassword,String newpassword)
    {
        this.userid = userid;
        this.oldpassword = oldpassword;
        this.newpassword = newpassword;
        
        contextCon = context;
        resolveData = new ResolveData();
        // doPost returns the reply string, so this call blocks until the request finishes.
        result = ChangePassword(contextCon,userid,oldpassword,newpassword);
    }

    private String  ChangePassword(Context context,int userid,String oldpassword,String newpassword){
        params = new ArrayList<NameValuePair>();
        // The int id is sent as text: ""+userid turns 42 into "42".
        params.add(new BasicNameValuePair("UserID",""+userid));
        params.add(new BasicNameValuePair("OldPass",oldpassword));
        params.add(new BasicNameValuePair("NewPass",newpassword));
        
        HttpURLConnectionObject httpURLConnectionObject  = new HttpURLConnectionObject("ChangePassword",params);
        String result = httpURLConnectionObject.doPost();
        return result;
    }

    
    public int returnState()
    {
        // Parses the stored reply again on each call; before getChangePasswordData runs,
        // resolveData is null and this throws NullPointerException.
        state = resolveData.returnState(result);
        return state;
    }

}
