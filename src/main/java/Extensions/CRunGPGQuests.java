/*
 * Connects the runtime's extension interface to the Google Play Games events API. The runtime
 * creates the object through createRunObject, which reads its flags, obtains the shared sign-in
 * client by reflection and starts a silent sign-in; after that it calls action, condition and
 * expression with numeric IDs that each dispatch to a private method. Reading events runs from
 * actReadEvents through fillAccount, which builds an EventsClient for the signed-in account, to
 * loadAndListEvents, whose asynchronous callback copies the events into a cache and pushes a
 * condition. The event expressions then read that cache by index. Failures, from the load or from
 * ResetterTask, store a code and message in Error and szError before pushing the error condition.
 */
package Extensions;

import Actions.CActExtension;

import Conditions.CCndExtension;

import Expressions.CValue;

import RunLoop.CCreateObjectInfo;

import Runtime.Log;
import Runtime.MMFRuntime;

import Services.CBinaryFile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.clickteam.special.CTSignInClient;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.event.EventEntity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.lang.reflect.Method;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Per-object state: the sign-in client and the events client built from it, the last error, the
 * cached event list, and whether this object has cleared the runtime's auto-end option bit.
 */
public class CRunGPGQuests extends CRunExtension {

    /**
     * Both fields are replaced on each successful fillAccount call, so the events client always
     * belongs to the account the sign-in client reported at that moment.
     */
    private GoogleSignInAccount mSignedInAccount = null;
    private EventsClient mEventsClient;
    private final String reward = "";
    private final boolean regListener = false;

    private CTSignInClient mCTSignInClient;

    /**
     * Error and szError start at 0 and "" in createRunObject. A failure overwrites them (1002 from
     * the load, 109 from ResetterTask) before the error condition is pushed, and a later success
     * does not clear them.
     */
    private int Error;
    private String szError;

    /**
     * Read from the object's stored data in createRunObject.
     */
    private int wFlags;
    /**
     * True only while this object has cleared bit 0x400. RestoreAutoEnd uses it so that it sets
     * the bit back only when this object was the one that cleared it.
     */
    private boolean appEndOn = false;

    /**
     * Checked against INBOXCLOSED in continueRunObject and set back to 0 there after every resume.
     */
    private int returnRunCode;

    // *****************
    // Actions IDs
    // *****************
    public static final int  ACTREADEVENTS     	    = 0;
    public static final int  ACTSUBMITEVENTS  	    = 1;
    public static final int  ACTREADQUESTS          = 2;
    public static final int  ACTSHOWQUESTS          = 3;
    public static final int  ACTSHOWQUEST           = 4;
    public static final int  ACTACCEPTQUEST         = 5;
    public static final int  ACTCLAIMQUEST          = 6;

    public static final int  ACTRESETQUEST          = 7;
    public static final int  ACTRESETALLQUEST       = 8;

    // *****************
    // Conditions IDs
    // *****************
    public static final int  CNDEVENTSREAD          = 0;
    public static final int  CNDQUESTSREAD          = 1;
    public static final int  CNDQUESTACCEPTED       = 2;
    public static final int  CNDQUESTFINISHED       = 3;
    public static final int  CNDQUESTUICLOSE        = 4;
    public static final int  CNDDATAREWARD          = 5;
    public static final int  CNDONERROR             = 6;

    /**
     * getNumberOfConditions returns this value, so it must stay one above the highest condition
     * ID: CNDONERROR is 6, which gives 7 conditions.
     */
    public static final int  CND_LAST               = 7;

    // *****************
    // Expressions IDs
    // *****************
    public static final int  EXPERRORVALUE          = 0;
    public static final int  EXPERRORSTRING         = 1;

    public static final int  EXPGETQUESTQTY         = 2;
    public static final int  EXPGETQUESTID          = 3;
    public static final int  EXPGETQUESTNAME        = 4;
    public static final int  EXPGETQUESTDESC        = 5;
    public static final int  EXPGETQUESTICON        = 6;
    public static final int  EXPGETQUESTBANNER      = 7;
    public static final int  EXPGETQUESTSTATE       = 8;
    public static final int  EXPGETQUESTCURRENT     = 9;
    public static final int  EXPGETQUESTTARGET      = 10;
    public static final int  EXPGETQUESTENDS        = 11;
    public static final int  EXPGETQUESTSTARTTIME   = 12;
    public static final int  EXPGETQUESTACCEPTTIME  = 13;
    public static final int  EXPGETQUESTUPDATETIME  = 14;
    public static final int  EXPGETQUESTENDTIME     = 15;
    /**
     * These values are the num that expression switches on; any number outside 0 to 25 makes
     * expression return null.
     */
    public static final int  EXPREWDATA           =  16;
    public static final int  EXPGETEVENTQTY         = 17;
    public static final int  EXPGETEVENTID          = 18;
    public static final int  EXPGETEVENTNAME        = 19;
    public static final int  EXPGETEVENTDESC        = 20;
    public static final int  EXPGETEVENTICON        = 21;
    public static final int  EXPGETEVENTPLAYER      = 22;
    public static final int  EXPGETEVENTFVALUE      = 23;
    public static final int  EXPGETEVENTRVALUE      = 24;
    public static final int  EXPGETLASTQUESTID      = 25;

    /**
     * Holds the int that the runtime returns for the string resource named signin_other_error.
     */
    int signin_other_error;
    /**
     * One CValue is shared by every expression. Each call overwrites it, so a caller must use one
     * result before it asks for the next.
     */
    private final CValue expRet;

    /**
     * Keys run from 0 to count-1, in the order of the last successful load, so get(i) by key is
     * the i-th event. eventsQty holds the same count.
     */
    private SparseArray<EventEntity> events;
    private int eventsQty;

    private final Activity activity;

    public static final int CLAIM_AUTO = 1;

    public CRunGPGQuests()
    {
        signin_other_error = MMFRuntime.inst.getStringResourceByName( "signin_other_error");
        expRet = new CValue( );
        activity = MMFRuntime.inst;
    }

    /**
     * Loads the sign-in client class by name and calls its static getInstance through reflection.
     * Any failure, such as a missing class, a missing method or an exception in the call, is
     * logged and gives null. Both the creator and every user test for null.
     */
    CTSignInClient instanceCTSignInClient(){
        try {
            Class<?> signInClientClass = Class.forName("com.clickteam.special.CTSignInClient");
            if (signInClientClass != null) {
                Method m = signInClientClass.getDeclaredMethod("getInstance");
                // The receiver is null because getInstance is called as a static method.
                return (CTSignInClient) m.invoke(null);
            }
        }catch(Exception e){
            Log.Log(e.getMessage());
        }
        return null;
    }

    // 0x400: application auto-end option flag
    private void RestoreAutoEnd()
    {
        // Sets the bit back only if SuspendAutoEnd cleared it, so an app that never had auto-end
        // on still has it off afterwards.
        if ( appEndOn ) {
            appEndOn = false;
            MMFRuntime.inst.app.hdr2Options |= 0x400;
        }
    }

    private void SuspendAutoEnd()
    {
        // Clears only bit 0x400 and keeps the others; for example, hdr2Options 0x0401 becomes
        // 0x0001. Further calls do nothing until RestoreAutoEnd runs, because appEndOn is already
        // true.
        if ( appEndOn == false ) {
            if ( MMFRuntime.inst.app != null ) {
                if ( ( MMFRuntime.inst.app.hdr2Options & 0x400 ) != 0 ) {
                    appEndOn = true;
                    MMFRuntime.inst.app.hdr2Options &= ~0x400;
                }
            }
        }
    }

    @Override
    public int getNumberOfConditions()
    {
        return CND_LAST;
    }

    @Override
    public boolean createRunObject( CBinaryFile file, CCreateObjectInfo cob, int version )
    {
        // The flags word comes after 8 bytes of stored data, so the skip must come before the
        // read.
        file.skipBytes( 8 );
        wFlags = file.readShort();

        // The client is fetched once and kept for the life of this object.
        if(mCTSignInClient==null) {
            mCTSignInClient = instanceCTSignInClient();
        }

        if(mCTSignInClient!=null) {
            // Signing in at creation lets an account be ready by the time the read and submit
            // actions check for one.
            mCTSignInClient.signInSilently();
        }
        // Creating the array here means event expressions used before any load see size 0 and
        // return "" or 0 rather than failing.
        if(events==null)
            events=new SparseArray<>();

        szError = "";
        Error = 0;

        return false;
    }


    @Override
    public void destroyRunObject( boolean bFast )
    {
        events = null;
    }

    @Override
    public int handleRunObject()
    {
        return 2;
    }

    @Override
    public void action( int num, CActExtension act )
    {
        // A num with no case does nothing.
        switch( num ) {
            case ACTREADEVENTS:
                actReadEvents( act );
                break;
            case ACTSUBMITEVENTS:
                actSubmitEvents( act );
                break;
            case ACTSHOWQUESTS:
                actShowQuests( act );
                break;
            case ACTREADQUESTS:
                actReadQuests( act );
                break;
            case ACTACCEPTQUEST:
                actAcceptQuest( act );
                break;
            case ACTSHOWQUEST:
                actShowQuest( act );
                break;
            case ACTCLAIMQUEST:
                actClaimQuest( act );
                break;
            case ACTRESETQUEST:
                actResetQuest( act );
                break;
            case ACTRESETALLQUEST:
                actResetAllQuest( act );
                break;
        }
    }

    @Override
    public boolean condition( int num, CCndExtension cnd )
    {
        // A condition number with no case returns false.
        boolean ret= false;
        switch( num ) {
            case CNDEVENTSREAD:
                ret = cndEventsRead( cnd);
                break;
            case CNDQUESTSREAD:
                ret = cndQuestsRead( cnd );
                break;
            case CNDQUESTACCEPTED:
                ret = cndQuestAccepted( cnd );
                break;
            case CNDQUESTFINISHED:
                ret = cndQuestFinished( cnd );
                break;
            case CNDQUESTUICLOSE:
                ret = cndQuestUIClosed( cnd );
                break;
            case CNDDATAREWARD:
                ret = cndDataReward( cnd );
                break;
            case CNDONERROR:
                ret = cndOnError( cnd );
                break;
        }
        return ret;
    }

    @Override
    public CValue expression( int num )
    {
        switch( num ) {
            case EXPERRORVALUE      :   return expErrorValue();
            case EXPERRORSTRING     :   return expErrorString();
            case EXPGETQUESTQTY     :   return expGetQuestQty();
            case EXPGETQUESTID      :   return expGetQuestID();
            case EXPGETQUESTNAME    :   return expGetQuestName();
            case EXPGETQUESTDESC    :   return expGetQuestDesc();
            case EXPGETQUESTICON    :   return expGetQuestIcon();
            case EXPGETQUESTBANNER  :   return expGetQuestBanner();
            case EXPGETQUESTSTATE   :   return expGetQuestState();
            case EXPGETQUESTCURRENT :   return expGetQuestCurrent();
            case EXPGETQUESTTARGET  :   return expGetQuestTarget();
            case EXPGETQUESTENDS    :   return expGetQuestEndS();
            case EXPGETQUESTSTARTTIME:  return expGetQuestStartTime();
            case EXPGETQUESTACCEPTTIME: return expGetQuestAcceptTime();
            case EXPGETQUESTUPDATETIME: return expGetQuestUpdateTime();
            case EXPGETQUESTENDTIME :   return expGetQuestEndTime();
            case EXPREWDATA         :   return expRewardData();
            case EXPGETEVENTQTY     :   return expGetEventQty();
            case EXPGETEVENTID      :   return expGetEventID();
            case EXPGETEVENTNAME    :   return expGetEventName();
            case EXPGETEVENTDESC    :   return expGetEventDesc();
            case EXPGETEVENTICON    :   return expGetEventIcon();
            case EXPGETEVENTPLAYER  :   return expGetEventPlayer();
            case EXPGETEVENTFVALUE  :   return expGetEventFValue();
            case EXPGETEVENTRVALUE  :   return expGetEventRValue();
            case EXPGETLASTQUESTID  :   return expGetLastQuestID();
        }
        return null;
    }

    @Override
    public void continueRunObject( )
    {
        // Pushes the UI-closed condition once when the recorded code is INBOXCLOSED. Resetting the
        // code to 0 stops a later resume from pushing it again.
        if ( returnRunCode == INBOXCLOSED )
            ho.pushEvent( CNDQUESTUICLOSE, 0 );
        returnRunCode = 0;

    }

    private void actReadEvents(CActExtension act )
    {
        // Returns with no effect when there is no client, no signed-in user, or no account. A
        // failed load is reported only through the failure listener in loadAndListEvents.
        if(mCTSignInClient!=null&&CTSignInClient.isSignedIn()) {
            if(!fillAccount())
                return;

            if(mEventsClient!=null){
                loadAndListEvents();
            }
        }
    }

    private void actSubmitEvents( CActExtension act )
    {
        // Both parameters are read before any test, so they are taken on every call even when
        // nothing is sent.
        String id=act.getParamExpString(rh,0);
        int val=act.getParamExpression(rh,1);

        // conditions valid
        if(mCTSignInClient!=null&&mCTSignInClient.isConnected()){
            // Nothing is sent for an empty ID or a count of zero or less; for example, val 0 or -3
            // is ignored. This action checks isConnected, while actReadEvents checks isSignedIn.
            if(id.length()>0&&val>0) {

                if(!fillAccount())
                    return;

                if(mEventsClient!=null)
                    mEventsClient.increment(id, val);
            }
        }
    }

    private void actReadQuests( CActExtension act )
    {
        act.getParamExpression( rh, 0 );
    }

    private void actShowQuests(CActExtension act )
    {
        act.getParamExpression( rh, 0 );

    }

    private void actShowQuest(CActExtension act )
    {
        act.getParamExpString( rh, 0 );
    }

    private void actAcceptQuest(CActExtension act )
    {
        act.getParamExpString( rh, 0 );
    }

    private void actClaimQuest(CActExtension act )
    {
        act.getParamExpString( rh, 0 );
    }

    private void actResetQuest( CActExtension act )
    {
        act.getParamExpString( rh, 0 );
    }

    private void actResetAllQuest( CActExtension act )
    {
    }

    /**
     * Requires a non-null mCTSignInClient; both callers check that first. Returns false when no
     * account exists yet, for example while the silent sign-in is still running, and leaves the
     * previous clients unchanged in that case.
     */
    private boolean fillAccount() {
        if (mCTSignInClient.getAccount() == null)
            return false;

        mSignedInAccount = mCTSignInClient.getAccount();
        mEventsClient = Games.getEventsClient(activity, mSignedInAccount);

        return true;
    }

    private boolean checkAccountsPermission()
    {
        return MMFRuntime.inst.hasManifestPermission("android.permission.GET_ACCOUNTS");
    }

    /**
     * A request code shared by onActivityResult and continueRunObject.
     */
    private final static int INBOXCLOSED                = 1204897;

    @Override
    public void pauseRunObject()
    {
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Only results for the INBOXCLOSED request are checked. Result 10001 signs out through the
        // client's UI path and 10002 is only logged. RestoreAutoEnd runs for every request and
        // result code.
        if(requestCode==INBOXCLOSED) {
            if (resultCode == 10001) {
                mCTSignInClient.signOutByUI();
            }else if(resultCode == 10002){
                Log.Log("error ...");
            }
        }
        RestoreAutoEnd();
    }

    private boolean cndEventsRead(CCndExtension act )
    {

        // Returns true with no test. In this class, only the pushEvent in loadAndListEvents raises
        // this condition number.
        return true;
    }

    private boolean cndQuestsRead(CCndExtension act )
    {

        return false;
    }

    private boolean cndQuestAccepted(CCndExtension act )
    {
        return false;
    }

    private boolean cndQuestFinished(CCndExtension act )
    {

        return false;
    }

    private boolean cndQuestUIClosed(CCndExtension act )
    {

        // Returns true with no test. In this class, only continueRunObject raises this condition
        // number.
        return true;
    }

    private boolean cndDataReward(CCndExtension act )
    {

        return true;
    }

    private boolean cndOnError(CCndExtension act )
    {

        // Returns true with no test. The code is raised after Error and szError have been set, so
        // the error expressions read those values inside the triggered event.
        return true;
    }

    private CValue expErrorValue()
    {
        // The last error code, or 0 if nothing has failed since creation.
        expRet.forceInt( Error );
        return expRet;
    }

    private CValue expErrorString()
    {
        // Clearing first means a null szError gives "" rather than whatever the shared expRet held
        // from the previous expression.
        expRet.forceString( "" );

        if ( szError != null )
            expRet.forceString( szError );


        return expRet;
    }


    private CValue expGetQuestQty()
    {
        expRet.forceInt(0);
        return expRet;
    }
    private CValue expGetQuestID()
    {
        ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        return expRet;
    }

    private CValue expGetQuestName()
    {
        ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        return expRet;
    }

    private CValue expGetQuestDesc()
    {
        ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        return expRet;
    }

    private CValue expGetQuestIcon()
    {
        ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        return expRet;
    }
    private CValue expGetQuestBanner()
    {
        ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        return expRet;
    }

    private CValue expGetQuestState()
    {
        ho.getExpParam( ).getInt( );
        expRet.forceInt( 0 );

        return expRet;
    }

    private CValue expGetQuestCurrent()
    {
        ho.getExpParam( ).getInt( );
        expRet.forceInt( 0 );

        return expRet;
    }

    private CValue expGetQuestTarget()
    {
        ho.getExpParam( ).getInt( );
        expRet.forceInt( 0 );

        return expRet;
    }

    private CValue expGetQuestEndS()
    {
        ho.getExpParam( ).getInt( );
        expRet.forceInt( 0 );

        return expRet;
    }

    private CValue expGetQuestStartTime()
    {
        ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        return expRet;
    }


    private CValue expGetQuestAcceptTime()
    {
        ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        return expRet;
    }


    private CValue expGetQuestUpdateTime()
    {
        ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        return expRet;
    }


    private CValue expGetQuestEndTime()
    {
        ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        return expRet;
    }
    private CValue expRewardData()
    {
        expRet.forceString( "" );

        return expRet;
    }

    private CValue expGetEventQty()
    {
        // The count from the last successful load, or 0 before any load.
        expRet.forceInt(eventsQty);
        return expRet;
    }

    private CValue expGetEventID()
    {
        int iParam = ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        // Out-of-range indexes give ""; for example, with 3 events, both 3 and -1 skip the lookup.
        if(events.size()>iParam&&iParam>=0) {
            // A null ID keeps the "" set above.
            String data=events.get(iParam).getEventId();
            if(data!=null)
                expRet.forceString( data );
        }
        return expRet;
    }

    private CValue expGetEventName()
    {
        int iParam = ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        if(events.size()>iParam&&iParam>=0) {
            String data=events.get(iParam).getName();
            if(data!=null)
                expRet.forceString( data );
        }

        return expRet;
    }

    private CValue expGetEventDesc()
    {
        int iParam = ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        if(events.size()>iParam&&iParam>=0) {
            String data=events.get(iParam).getDescription();
            if(data!=null)
                expRet.forceString( data );
        }
        return expRet;
    }

    private CValue expGetEventIcon()
    {
        int iParam = ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        if(events.size()>iParam&&iParam>=0) {
            String data=events.get(iParam).getIconImageUrl();
            if(data!=null)
                expRet.forceString( data );
        }
        return expRet;
    }
    private CValue expGetEventPlayer()
    {
        int iParam = ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        if(events.size()>iParam&&iParam>=0) {
            // Only the display name is tested for null, not the player object.
            String data=events.get(iParam).getPlayer().getDisplayName();
            if(data!=null)
                expRet.forceString( data );
        }
        return expRet;
    }

    private CValue expGetEventFValue()
    {
        int iParam = ho.getExpParam( ).getInt( );
        expRet.forceString( "" );

        if(events.size()>iParam&&iParam>=0) {
            // The service's display text for the value, as opposed to the raw number that
            // expGetEventRValue returns.
            String formattedValue=events.get(iParam).getFormattedValue();
            if(formattedValue!=null)
                expRet.forceString( formattedValue );
        }
        return expRet;
    }

    private CValue expGetEventRValue()
    {
        int iParam = ho.getExpParam( ).getInt( );
        expRet.forceInt( 0 );

        if(events.size()>iParam&&iParam>=0) {
            // getValue returns a long, and the cast keeps its low 32 bits, so 4294967297 becomes
            // 1.
            expRet.forceInt( (int) events.get(iParam).getValue() );
        }
        return expRet;
    }
    private CValue expGetLastQuestID()
    {
        expRet.forceString( "" );

        return expRet;
    }

    /**
     * Sends one HTTPS POST on a background thread. It gets an OAuth token for mAccountName and
     * mScope, posts to the per-event reset URL, or to the reset-all URL when mId is empty, and
     * returns "" on HTTP 200. Any other outcome returns a non-empty string, which onPostExecute
     * turns into error 109 on the UI thread.
     */
    private class ResetterTask extends AsyncTask<Void, Void, String> {

        public String mAccountName;
        public String mId;
        public String mScope;
        public Context mContext;

        public ResetterTask(Context context, String accountName,
                            String scope, String eventId) {
            mContext = context;
            mAccountName = accountName;
            mId = eventId;
            mScope = scope;
        }

        @Override
        protected String doInBackground(Void... params) {
            int server_code = 0;
            String server_response = "";
            String access_token = "";

            try {
                // getToken blocks on the network, which is why the call runs in doInBackground
                // rather than on the main thread.
                access_token = GoogleAuthUtil.getToken(mContext, mAccountName,
                        mScope);
                URL url;

                // reset a particular event
                if(mId.length()>0)
                    url = new URL(
                            "https://www.googleapis.com/games/v1management/events/"
                                    + mId.trim() + "/reset");
                else // reset all
                    url = new URL(
                            "https://www.googleapis.com/games/v1management/events/reset");

                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("access_token", access_token);


                // getResponseCode sends the POST, which has no body, and waits for the status.
                server_code = urlConnection.getResponseCode();

                server_response = urlConnection.getResponseMessage();

                Log.Log("server respond: " + server_code + " and response block: "
                        + server_response);

                if (server_code == 200) {
                    Log.Log("Reset quest(s) done");
                    return "";
                } else if (server_code == 401) {
                    // Invalidating the cached token on 401 makes the next getToken fetch a fresh
                    // one. The response message is still returned, so the failure is reported.
                    GoogleAuthUtil.invalidateToken(mContext, access_token);
                    Log.Log("Invalid Token try again");
                }
            } catch (Exception ex) {
                Log.Log("Failed to reset: " + ex.getMessage());
                // The exception text is returned in place of the response, so a thrown error is
                // always reported as a failure.
                server_response = ex.toString();
            }
            return server_response;
        }

        @Override
        protected void onPostExecute(String  response) {
            // An empty string means success. Any other string sets the error fields before pushing
            // the condition, so the error expressions see the new values in that event.
            if(response.length()>0) {
                Log.Log("Quest was not reset, try again.");
                Error = 109;
                szError = "Quest was not reset, cause: "+response;
                ho.pushEvent(CNDONERROR, 0);
            }
        }
    }

    public void resetQuests(String questID){
    }

    /**
     * load(true) asks the service to reload rather than answer from its cache. The listeners are
     * tied to the activity, so they run on the main thread and are removed once the activity
     * stops.
     */
    public void loadAndListEvents() {
        mEventsClient
                .load(true)
                .addOnSuccessListener(activity,
                        new OnSuccessListener<AnnotatedData<EventBuffer>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<EventBuffer> eventBuffer) {
                                if (eventBuffer != null && eventBuffer.get() != null) {
                                    EventBuffer buff=eventBuffer.get();
                                    // The count is stored before the copy, so eventsQty and the
                                    // array size match once the loop ends.
                                    eventsQty=buff.getCount();
                                    if(events==null)
                                        events=new SparseArray<EventEntity>();
                                    // Clearing before refilling means that a shorter list, for
                                    // example 2 events after 5, leaves no old entries at keys 2 to
                                    // 4.
                                    events.clear();
                                    for(int i=0;i<buff.getCount();++i){
                                        // Each event is copied into its own EventEntity because
                                        // the buffer's data is invalid after release below.
                                        events.put(i,new EventEntity(buff.get(i)));
                                    }
                                    buff.release();
                                    // The condition is pushed only after the cache is full and the
                                    // buffer released, so expressions in the triggered event read
                                    // the new list.
                                    ho.pushEvent( CNDEVENTSREAD, 0 );
                                }
                            }
                        })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed load sets code 1002 and this fixed message, then raises the
                        // error condition. The cached events and count stay as they were.
                        Error=1002;
                        szError="Error when submitting score";
                        ho.pushEvent(CNDONERROR,0);
                    }
                });
    }
}
