/*
 * Lists the mediators stored in the local database, filtered by a category chosen in a spinner.
 * The full list is loaded into users from DataBaseController. Each selection rebuilds
 * filtered_users from that list and sets a new UsersAdapter, or shows the empty-state text when
 * nothing matches. onRestart reloads from the database and applies the current category again, so
 * changes made while away show on return. A banner ad is added and receives the lifecycle events.
 */
package com.zenlatix.freelancing.carsmediator;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlatix.freelancing.carsmediator.adapters.UsersAdapter;
import com.zenlatix.freelancing.carsmediator.components.ActionBarCustomization;
import com.zenlatix.freelancing.carsmediator.database.DataBaseController;
import com.zenlatix.freelancing.carsmediator.models.UserModel;
import com.zenlatix.freelancing.carsmediator.utils.Install;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class MyMediatorsActivity extends ActionBarActivity implements AdapterView.OnItemSelectedListener {

    private AdView adView;
    private Spinner sp_category;
    /**
     * Holds the spinner position as a string, the same form as each user's field it is compared
     * with. It stays empty until the first selection.
     */
    private String value_category = "";
    /**
     * The list view, the data lists and the empty-state view are static, so they are shared at
     * class level and reassigned each time the screen is created.
     */
    public static ListView lv_myMediators;
    private DataBaseController db;
    public static ArrayList<UserModel> users;
    public static ArrayList<UserModel> filtered_users;
    private String[] categories ;
    public static TextView tv_noitems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Locale.getDefault().getDisplayLanguage().equals("العربية") && !Locale.getDefault().getDisplayLanguage().equals("ar"))
            setNewConfiguration(new Locale("en"));
        else
            setNewConfiguration(new Locale("ar"));

        setContentView(R.layout.activity_mymediators);
        initUI();
        init_Ads();
    }

    private void setNewConfiguration(Locale mLocale) {
        Locale.setDefault(mLocale);
        Configuration config = getResources().getConfiguration();
        if (!config.locale.equals(mLocale)) {
            config.locale = mLocale;
            getResources().updateConfiguration(config, null);
        }
    }

    private void initUI() {
        new ActionBarCustomization(this, R.layout.actionbar_main, R.string.my_mediators);
        db=new DataBaseController(this);
        users=db.getMyMediators();
        lv_myMediators = (ListView) findViewById(R.id.lv_mediators);
        tv_noitems=(TextView)findViewById(R.id.tv_noitem);
        // An empty database hides the list at once. The spinner selection below may set both views
        // again.
        if(users.size()<=0){
            lv_myMediators.setVisibility(View.GONE);
            tv_noitems.setVisibility(View.VISIBLE);
        }
        sp_category = (Spinner) findViewById(R.id.sp_category);
        // The listener is set before the adapter. Android normally reports the initial selection,
        // which runs the first filter.
        sp_category.setOnItemSelectedListener(this);
        setData();
    }
    private void setData() {
        // The spinner entries come from Search_field, and each entry's position is the category
        // code matched against UserModel.getField.
        categories = getResources().getStringArray(R.array.Search_field);
        final ArrayAdapter<String> kindArrayAdapter = new ArrayAdapter<String>(MyMediatorsActivity.this, android.R.layout.simple_spinner_item, categories);
        kindArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_category.setAdapter(kindArrayAdapter);
    }
    private void init_Ads() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Install.AD_UNIT_ID);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ads_layout);
        LinearLayout.LayoutParams layoutads = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(layoutads);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onRestart() {
        // Uses the same filter as onItemSelected, with value_category kept from the last
        // selection. If no selection was made yet, only users whose field is empty match.
        users=db.getMyMediators();
        filtered_users = new ArrayList<UserModel>();
        for(int j=0;j<users.size();j++)
            if(users.get(j).getField().equals(value_category))
                filtered_users.add(users.get(j));
        if(filtered_users.size()>0){
            UsersAdapter user_adapter = new UsersAdapter(MyMediatorsActivity.this, R.layout.list_users, filtered_users, 1);
            lv_myMediators.setAdapter(user_adapter);
            lv_myMediators.setVisibility(View.VISIBLE);
            tv_noitems.setVisibility(View.GONE);
        }
        else {
            lv_myMediators.setVisibility(View.GONE);
            tv_noitems.setVisibility(View.VISIBLE);
        }
        super.onRestart();
    }

    @Override
    protected void onPause() {
        // Pause and resume both apply the slide animation and pass the event to the ad view.
        // onDestroy releases the ad view.
        overridePendingTransition(
                R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        overridePendingTransition(
                R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int pos, long id) {
        switch (adapter.getId()){
            case R.id.sp_category:
                filtered_users = new ArrayList<UserModel>();
                // Example: picking the third entry gives pos 2, so value_category is "2" and only
                // users whose getField returns "2" are kept.
                value_category = pos + "";
                for (int j = 0; j < users.size(); j++)
                    if(users.get(j).getField().equals(value_category))
                        filtered_users.add(users.get(j));
                // A new adapter is built each time rather than updating the old one. With no
                // matches the old adapter stays in place but the list is hidden.
                if(filtered_users.size()>0){
                    UsersAdapter user_adapter = new UsersAdapter(MyMediatorsActivity.this, R.layout.list_users, filtered_users, 1);
                    lv_myMediators.setAdapter(user_adapter);
                    lv_myMediators.setVisibility(View.VISIBLE);
                    tv_noitems.setVisibility(View.GONE);
                }
                else {
                    lv_myMediators.setVisibility(View.GONE);
                    tv_noitems.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
