/*
 * Runs account registration in two background stages. In the check stage, clickBtnJoinConfirm
 * reads the email, password, username and checked age tag and passes them to doJoinWithBasicInfo,
 * which starts AsyncTaskForCheckJoin. That task validates the fields locally, asks RosemaryWSAuth
 * whether the email and nickname are free, and shows a confirmation dialog. In the register stage,
 * AsyncTaskForJoin revalidates the fields, sends them to setJoin, stores temporary login data on
 * success and opens ActivityJoinAdditional. That activity's result finishes this one with
 * RESULT_OK. Both tasks pass the inputs as the ordered array email, password, username, age, and
 * report results as a code/message pair where "00000" in both slots means success.
 */
package com.daldavel.hub.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.ui.ViewChanger;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.internal.UIAssistance;
import com.daldavel.hub.rosemary.RosemaryWSAuth;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityJoin extends HubActivity {
    /**
     * Kept so that a second submit can cancel a check that is still running before a new one
     * starts.
     */
    AsyncTaskForCheckJoin checkJoinTask = null;
    AsyncTaskForJoin joinTask = null;

    /**
     * Request code for ActivityJoinAdditional; onActivityResult matches on it to finish this
     * activity.
     */
    public static final int CODE_ADDITIONAL_JOIN_FINISHED = 0;
    
    /**
     * Form views are looked up once in onCreate and read on each submit.
     */
    EditText     usernameEdit;
    EditText     emailEdit;
    EditText     passwordEdit;
    RadioGroup   radioGroup;
    RadioButton  ageUnderRadio;
    TextView    policyText;
    
    @Override
    void onHubActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        
        // The theme is set before super.onCreate and setContentView so the inflated layout picks
        // it up.
        setTheme(Resource.R("R.style.HubTheme"));
        
        super.onCreate( savedInstanceState );
        setContentView( Resource.R("R.layout.hub_activity_join") );
        
        policyText = (TextView)findViewById(Resource.R("R.id.policyText"));
        // ORs in the underline flag so the policy label looks like a link while its other paint
        // flags are kept.
        policyText.setPaintFlags(policyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        
        emailEdit    = (EditText)findViewById(Resource.R("R.id.editText_email"));
        passwordEdit = (EditText)findViewById(Resource.R("R.id.editText_password"));
        // Masks the typed password on screen; the real text is still returned by getText.
        passwordEdit.setTransformationMethod( new PasswordTransformationMethod() );
        usernameEdit = (EditText)findViewById(Resource.R("R.id.editText_username"));
        radioGroup   = (RadioGroup)findViewById(Resource.R("R.id.radioBtnGroup"));
        ageUnderRadio = (RadioButton)findViewById(Resource.R("R.id.age_under"));
        // Only the under-age option gets a listener; the other radio buttons in the group have
        // none.
        ageUnderRadio.setOnCheckedChangeListener(new AgeCheckedChangeListener(this));
        
        // Hosts are told that the registration flow has begun; onBackPressed posts the matching
        // cancel event.
        HubConstant.postHandlerForEventCallback(CSHubType.HubEventType.HubEventType_LoginRegisterBegin);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onBackPressed so the cancel event and RESULT_CANCELED are always
        // sent, and returning true stops the default handling.
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The cancel event is posted before finish so listeners hear it while the activity still
        // exists.
        HubConstant.postHandlerForEventCallback(CSHubType.HubEventType.HubEventType_LoginRegisterCancel);
        setResult( RESULT_CANCELED );
        finish();
    }
    
    public Boolean doJoinWithBasicInfo(View view, String email, String password, String username, String age) {
        // Only a RUNNING task is cancelled; a finished task is simply replaced by the new one
        // below.
        if (checkJoinTask != null && checkJoinTask.getStatus() == AsyncTask.Status.RUNNING) {
            checkJoinTask.cancel(true);
        }
        checkJoinTask = new AsyncTaskForCheckJoin(view);
        // Argument order matters: both tasks read index 0 as email, 1 as password, 2 as username
        // and 3 as age.
        checkJoinTask.execute(email, password, username, age);
        
        // Always returns null; the outcome arrives later through the task's onPostExecute.
        return null;
    }
        
    @Override
    public void clickNavigationBack( View view ) {
        onBackPressed();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch(requestCode)
        {
         // Both branches set RESULT_OK with the child's data and finish, so the caller sees
         // RESULT_OK whatever ActivityJoinAdditional returned; other request codes are ignored.
         case CODE_ADDITIONAL_JOIN_FINISHED:
             if (resultCode == RESULT_OK) {
                 setResult(RESULT_OK, data);
                 finish();
             } else {
                 setResult(RESULT_OK, data);
                 finish();
             }
             break;
        }
    }
    
    public void clickBtnJoinConfirm( View view ) {
        // Disabled to block repeat submits while a check runs; AsyncTaskForCheckJoin enables it
        // again in onCancelled or onPostExecute.
        view.setEnabled(false);
        
        String email, password, username, age;
        
        // With nothing checked, getCheckedRadioButtonId returns -1, findViewById finds no view and
        // the null branch below applies.
        RadioButton checkRadio = (RadioButton)findViewById(radioGroup.getCheckedRadioButtonId());
        
        if( checkRadio != null ) {
            // The age comes from the radio button's tag, not its label; tags other than "0" and
            // "1" pass through unchanged.
            age = checkRadio.getTag().toString();
            
            if (age.equals("0")) {
                age = "0";
            } else if (age.equals("1")) {
                age = "1";
            }
        } else {
            // no age option selected
            age = "-1";
        }
        
        email    = emailEdit.getText().toString();
        password = passwordEdit.getText().toString();
        username = usernameEdit.getText().toString();
        
        doJoinWithBasicInfo(view, email, password, username, age);
    }
    
    public void clickPolicy(View v) {
        // The view stays unclickable while the dialog is open and is handed to the dismiss
        // listener below.
        v.setClickable(false);
        
        ViewChanger viewChanger = (ViewChanger)getLayoutInflater().inflate(Resource.R("R.layout.hub_dialog_policy"), null);
        // Child 0 is shown while the page loads; PolicyWebViewClient switches to child 1 once
        // loading finishes.
        viewChanger.setDisplayedChild(0);
        
        WebView webview = (WebView)viewChanger.findViewById(Resource.R("R.id.hub_policy_webview"));
        webview.getSettings().setJavaScriptEnabled(false);
        webview.setWebViewClient(new PolicyWebViewClient());
        
        String lang = CSHubInternal.getInstance().getMainActivity().getResources().getConfiguration().locale.getLanguage();
        // An empty language code from the main activity's locale falls back to "en".
        if( lang.equals("") ) lang = "en";
        webview.loadUrl("https://m.member.example/viewterms.c2s?lang="+lang);
        
        new AlertDialog.Builder(this)
        .setTitle(getString(Resource.R("R.string.HUB_JOIN_MODAL_POLICY_SUBJECT")))
        .setPositiveButton(getString(Resource.R("R.string.HUB_JOIN_MODAL_POLICY_CLOSE")), new PolicyCloseClickListener(this))
        .setView(viewChanger)
        .show()
        .setOnDismissListener(new JoinDialogDismissListener(this, v));
    }
    
    /**
     * Keeps the policy page inside the dialog and switches the ViewChanger to the loaded page;
     * errors are only logged.
     */
    private class PolicyWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            // Resource loads are deliberately ignored.
            ;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            CSHubInternal.log("hub", "PolicyWebViewClient onPageFinished");
            ((ViewChanger)view.getParent()).setDisplayedChild(1);
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            CSHubInternal.log("hub", "PolicyWebViewClient onPageStarted");
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            CSHubInternal.log("hub", "PolicyWebViewClient onReceivedError with errorCode : " + errorCode);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {//주소치가 변경되었을 때
            // Returning true means the WebView does not follow links tapped inside the policy
            // page.
            return true;
        }
    }
    
    /**
     * Validates the inputs and checks with the server that the email and nickname are available,
     * then asks the user to confirm before registering.
     */
    public class AsyncTaskForCheckJoin extends AsyncTask<String, Integer, String[]> {

        final ActivityJoin activity = ActivityJoin.this;

        View view = null;
        
        /**
         * Saved in doInBackground so onPostExecute can show the email and username in the
         * confirmation dialog.
         */
        String[]   params = null; 

        public AsyncTaskForCheckJoin(View view2) {
            view = view2;
        }
        
        @Override
        protected void onPreExecute() {
            // The progress dialog can be cancelled by the user, and JoinCheckCancelListener gets
            // this task.
            UIAssistance.showProgressDialog(
            ProgressDialog.show( ActivityJoin.this, "", 
                        getResources().getString( Resource.R("R.string.HUB_NETWORK_LOADING") ), 
                        true, 
                        true, 
                        new JoinCheckCancelListener(this)
                    )
            );
        } 
        
        @Override
        protected String[] doInBackground(String... args) {
            
            // Only slots 0 and 1 are used; starting them at "0" instead of "00000" means an unset
            // result counts as failure in onPostExecute.
            String[] results = {"0", "0", "0", "0"}; // errorCode, errorMsg
                        
            params = args;
            
            
            String email    = args[0];
            String password = args[1];
            String username = args[2];
            String age = args[3];
            
            try {
                // check email
                String checkResult = HubException.getErrorCodeWithEmail(email);
                // Checks run in a fixed order (email, password, username, age), and the first
                // non-"00000" code becomes the reported error.
                if( !checkResult.equals("00000") ) {
                    throw new HubException(checkResult);
                }
                
                // check password
                checkResult = HubException.getErrorCodeWithPassword(password);
                if( !checkResult.equals("00000") ) {
                    throw new HubException(checkResult);
                }
                
                // check username
                checkResult = HubException.getErrorCodeWithUsername(username);
                if( !checkResult.equals("00000") ) {
                    throw new HubException(checkResult);
                }
                
                // check age
                checkResult = HubException.getErrorCodeWithAge(age);
                if( !checkResult.equals("00000") ) {
                    throw new HubException(checkResult);
                }
                
                // 아이디와 비밀번호가 같으면 실패
                if( username.equals(password) ) {
                    throw new HubException(
                            "99999",
                            getResources()
                            .getString( Resource.R("R.string.HUB_ERRORMSG_JOIN_HUBID_EQUAL_PASSWORD") )
                    );
                }
                
                // The first HashMap is replaced by the getStatusExistEmail response right away.
                HashMap map = new HashMap();
                RosemaryWSAuth ws = new RosemaryWSAuth();
            
                // check email
                map = ws.getStatusExistEmail(email);
                // Only result "100" lets the flow continue. Otherwise the message is the second
                // "|" token of resultmsg (for example "E|Email in use" gives "Email in use"), or
                // the result code alone. With neither key present, the code is "99999" with a null
                // message.
                if( !map.containsKey("result") || ((String)map.get("result")).equals("100") == false ) {
                    if( map.containsKey("resultmsg") ) {
                        throw new HubException("99999",
                                Util.stringToArrayListByToken((String)map.get("resultmsg"), "|").get(1));
                    } else if( map.containsKey("result") ) {
                        throw new HubException((String)map.get("result"));
                    } else {
                        throw new HubException("99999", (String)map.get("result"));
                    }
                }
                // Clears the email response map before the variable is reassigned to the nickname
                // response.
                map.clear();
                
                // check username
                map = ws.getStatusExistNickName(username);
                // Same rule as the email check: anything but result "100" stops registration with
                // the server's message or code.
                if( !map.containsKey("result") || ((String)map.get("result")).equals("100") == false ) {
                    if( map.containsKey("resultmsg") ) {
                        throw new HubException("99999",
                                Util.stringToArrayListByToken((String)map.get("resultmsg"), "|").get(1));
                    } else if( map.containsKey("result") ) {
                        throw new HubException((String)map.get("result"));
                    } else {
                        throw new HubException("99999", (String)map.get("result"));
                    }
                }
                
                // Both slots are set to "00000" only after every local and server check has
                // passed.
                results[0] = "00000";
                results[1] = "00000";
            } catch(HubException e) {
                results[0] = e.getErrorCode();
                results[1] = e.getErrorMessage();
            }
            
            return results;
        } 
                    
        @Override 
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        } 
        
        /**
         * AsyncTask calls this instead of onPostExecute after cancel, so only the button is
         * re-enabled here and no result is shown.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            view.setEnabled(true);
        }
        
        @Override 
        protected void onPostExecute(String[] results) { 
            super.onPostExecute(results);
            
            // The dialog is dismissed and the button re-enabled before the result is read, so both
            // failure and success leave the form usable.
            UIAssistance.dismissProgressDialog();
            view.setEnabled(true);
            
            String    errorCode = results[0];
            String errorMessage = results[1];
            
            // Both slots must be "00000" for success; a non-"00000" code or a message other than
            // "00000" shows the message as a toast.
            if( errorCode.equals("00000") == false ) {
                UIAssistance.showToast( getApplicationContext(), errorMessage );
                return;
            }
            
            if( errorMessage.equals("00000") == false ) {
                UIAssistance.showToast( getApplicationContext(), errorMessage );
                return;
            }
            
            View confirmLayout = getLayoutInflater().inflate(Resource.R("R.layout.hub_dialog_join_complete"), null);
            TextView usernameText = (TextView)confirmLayout.findViewById(Resource.R("R.id.textView_policy_username"));
            TextView emailText = (TextView)confirmLayout.findViewById(Resource.R("R.id.textView_policy_email"));
            // params[2] is the username and params[0] the email, following the order set in
            // doJoinWithBasicInfo.
            usernameText.setText(params[2]);
            emailText.setText(params[0]);
            
            // The confirm and cancel buttons are handled by JoinCheckConfirmListener and
            // JoinConfirmCancelListener, both given this task.
            new AlertDialog.Builder(ActivityJoin.this)
            .setTitle(getString(Resource.R("R.string.HUB_JOIN_MODAL_CONFIRM_SUBJECT")))
            .setNegativeButton(getString(Resource.R("R.string.HUB_JOIN_MODAL_CONFIRM_CANCEL")), new JoinConfirmCancelListener(this))
            .setPositiveButton(getString(Resource.R("R.string.HUB_JOIN_MODAL_CONFIRM_CONFIRM")), new JoinCheckConfirmListener(this))
            .setView(confirmLayout)
            .show();
        }

    }
    
    /**
     * Sends the registration request and turns the server's result code into a code/message pair;
     * on success it stores temporary login data and opens ActivityJoinAdditional.
     */
    public class AsyncTaskForJoin extends AsyncTask<String, Integer, String[]> {

        View view = null;
        
        String[]   params = null; 

        public AsyncTaskForJoin(View view2) {
            view = view2;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            // Unlike the check task, this dialog cannot be cancelled and has no cancel listener,
            // so the request runs to completion.
            UIAssistance.showProgressDialog(
            ProgressDialog.show( ActivityJoin.this, "", 
                        getResources().getString( Resource.R("R.string.HUB_NETWORK_LOADING") ), 
                        true, 
                        false, 
                        null
                    )
            );
        } 
        
        @Override
        protected String[] doInBackground(String... args) {
            
            // A result code not matched below leaves slot 0 as "0", so onPostExecute shows "0" as
            // a toast.
            String[] results = {"0", "0", "0", "0"}; // errorCode, errorMsg
                        
            params = args;
            
            String email    = args[0];
            String password = args[1];
            String username = args[2];
            String age = args[3];
            
            try {
                
                String checkResult = null;
                
                // check email
                checkResult = HubException.getErrorCodeWithEmail(email);
                // The same local checks as the check stage run again before anything is sent.
                if( !checkResult.equals("00000") ) {
                    throw new HubException(checkResult);
                }
                
                // check password
                checkResult = HubException.getErrorCodeWithPassword(password);
                if( !checkResult.equals("00000") ) {
                    throw new HubException(checkResult);
                }
                
                // check username
                checkResult = HubException.getErrorCodeWithUsername(username);
                if( !checkResult.equals("00000") ) {
                    throw new HubException(checkResult);
                }
                
                // check age
                checkResult = HubException.getErrorCodeWithAge(age);
                if( !checkResult.equals("00000") ) {
                    throw new HubException(checkResult);
                }
                
                HashMap map = new HashMap();
                RosemaryWSAuth ws = new RosemaryWSAuth();
                // setJoin takes username, email, the password bytes run through Util.getMD5Hash,
                // and age, in that order.
                map = ws.setJoin(params[2], params[0], Util.getMD5Hash(params[1].getBytes()), params[3]);
                
                // A response without "result" fails with "99999" and an empty message, unless type
                // is "error", in which case the server's errorcode and errormsg are used.
                if( map.containsKey("result") == false ) {
                    String errorCode = "99999";
                    String  errorMsg = ""; 
                    if( map.containsKey("type") && map.get("type").equals("error") ) {
                        errorCode = (String)map.get("errorcode");
                        errorMsg = (String)map.get("errormsg");
                    }
                    throw new HubException( errorCode, errorMsg );
                }
                
                // For "220", errorcode and errormsg are read as lists; only the first entry is
                // used, with its message cut to the second "|" token.
                if( map.get("result").equals("220") ) {
                    
                    ArrayList errorCodes = (ArrayList)map.get("errorcode");
                    ArrayList errorMsgs = (ArrayList)map.get("errormsg");
                    
                    throw new HubException((String)errorCodes.get(0), 
                            Util.stringToArrayListByToken( 
                                    (String)errorMsgs.get(0), 
                                    "|" 
                            ).get(1)
                    );
                } else if( map.containsKey("result") && map.containsKey("resultmsg") && map.get("result").equals("210") ) {

                    String errorMsg = Util.stringToArrayListByToken( 
                            (String)map.get("resultmsg"), 
                            "|" 
                        ).get(1);
                    
                    results[0] = (String)map.get("result");
                    results[1] = errorMsg;
                } else if( map.get("result").equals("110") ) {
                    results[0] = "00000";
                    results[1] = "Server Error";
                } else if( map.get("result").equals("100") ) {
                    results[0] = "00000";
                    results[1] = "00000";
                    
                    // 로컬에 저장되어 있는 임시 hubid를 지운다.
                    LocalStorage.removeDataValueWithKey( getApplicationContext() , LocalStorage.KEY_JOIN_TMP_USERNAME );
                    
                    // 계정 등록이 완료됬으므로 임시형태로 저장시킨다.
                    LocalStorage.setDataValueWithKey( getApplicationContext(), LocalStorage.KEY_LAST_LOGIN_ID, username );
                    
                    // The just-registered credentials are kept in HubConstant for later steps to
                    // use.
                    HubConstant.setJoinTempPassword(password);
                    HubConstant.setJoinTempEmail(email);
                    HubConstant.setJoinTempUsername(username);
                    
                    HubConstant.postHandlerForEventCallback(CSHubType.HubEventType.HubEventType_LoginRegisterComplete);
                    // LocalStorage above saves the username as last login ID, while CSHub gets
                    // params[0], the email.
                    CSHub.setLastLoginID(params[0]);
                }
            } catch(HubException e) {
                results[0] = e.getErrorCode();
                results[1] = e.getErrorMessage();
            }
            
            return results;
        } 
                    
        @Override 
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        } 
        
        @Override 
        protected void onPostExecute(String[] results) { 
            super.onPostExecute(results);
            
            // There is no onCancelled override here, so this is where the button is re-enabled.
            UIAssistance.dismissProgressDialog();
            view.setEnabled(true);
            
            String    errorCode = results[0];
            String errorMessage = results[1];
            
            // Same two-slot success test as the check stage; any failure leaves the user on this
            // screen with a toast.
            if( errorCode.equals("00000") == false ) {
                UIAssistance.showToast( getApplicationContext(), errorMessage );
                return;
            }
            
            if( errorMessage.equals("00000") == false ) {
                UIAssistance.showToast( getApplicationContext(), errorMessage );
                return;
            }
            
            Intent i = new Intent(ActivityJoin.this, ActivityJoinAdditional.class);
            // The full input array, including the plain password, goes to ActivityJoinAdditional
            // under "joinInfo".
            i.putExtra("joinInfo", params);
            // The result comes back through onActivityResult under CODE_ADDITIONAL_JOIN_FINISHED.
            startActivityForResult(i, ActivityJoin.CODE_ADDITIONAL_JOIN_FINISHED);
        }
    }
}
