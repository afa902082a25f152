/*
 * Binds UserModel rows to a list layout that shows name, telephone, photo and a favorite toggle,
 * and opens a profile screen when a row is tapped. The constructor loads the signed-in user from
 * Settings and the saved mediators from DataBaseController once. getView uses that snapshot to
 * pick each toggle's first drawable. The toggle's click handler re-reads the database before it
 * deletes or inserts. A removal rebuilds the adapter from the fresh list and, when from is 1,
 * installs it on MyMediatorsActivity's static list.
 */
package com.zenlatix.freelancing.carsmediator.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlatix.freelancing.carsmediator.MyMediatorsActivity;
import com.zenlatix.freelancing.carsmediator.MyProfileActivity;
import com.zenlatix.freelancing.carsmediator.R;
import com.zenlatix.freelancing.carsmediator.UserProfileActivity;
import com.zenlatix.freelancing.carsmediator.database.DataBaseController;
import com.zenlatix.freelancing.carsmediator.lazylist.ImageLoader;
import com.zenlatix.freelancing.carsmediator.models.UserModel;
import com.zenlatix.freelancing.carsmediator.parser.UserParser;
import com.zenlatix.freelancing.carsmediator.utils.Settings;

import java.util.ArrayList;

/**
 * Class to show the user in lists , it may be my mediators , or mediators
 * result from search , it aims to show the user name , telephone number and
 * photo .
 *
 */
public class UsersAdapter extends ArrayAdapter<UserModel> {
    private ArrayList<UserModel> items;
    private ActionBarActivity context;
    private int textViewResourceId;
    /**
     * Signed-in user parsed in the constructor; it stays null when Settings holds an empty user
     * string, and then every row click opens UserProfileActivity.
     */
    private UserModel user = null;
    /**
     * name, telephone, img_user and status are reassigned on every getView call, so outside it
     * they point at the last inflated row only.
     */
    private TextView name;
    private TextView telephone;
    private ImageView img_user;
    /**
     * Passed through unchanged as the "from" extra; when it is 1, a removal also refreshes the
     * MyMediatorsActivity list.
     */
    private int from;
    private ImageView status;
    private DataBaseController db;
    private Settings shared;
    private UserParser userParser;
    /**
     * Saved mediators; read at construction to set the first toggle drawables, then replaced by a
     * fresh query on each toggle click.
     */
    private ArrayList<UserModel> mymediators;

    public UsersAdapter(ActionBarActivity context, int textViewResourceId,
                        ArrayList<UserModel> items, int from) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        this.from = from;
        db = new DataBaseController(context);
        shared = new Settings(context);
        // An empty stored user string means nobody is signed in, so nothing is parsed.
        if (!shared.getUser().equals("")) {
            userParser = new UserParser(shared.getUser(), null);
            user = userParser.getUserDetails();

        }
        mymediators = db.getMyMediators();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's default toggle drawable.
        View view = inflater.inflate(textViewResourceId, null);
        name = (TextView) view.findViewById(R.id.tv_name);
        telephone = (TextView) view.findViewById(R.id.tv_phone);
        status = (ImageView) view.findViewById(R.id.img_fav_status);
        img_user = (ImageView) view.findViewById(R.id.img_user);
        // Linear scan by id: if the row's id is 7 and a saved mediator also has id 7, the toggle
        // shows the added drawable; otherwise it keeps the layout default.
        for(int i=0;i<mymediators.size();i++){
            if(items.get(position).getId()==mymediators.get(i).getId()){
                status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_favorite_added));
                break;
            }
        }

        name.setText(items.get(position).getName());
        telephone.setText(items.get(position).getTelephone());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user!= null) {

                    // Tapping your own row opens MyProfileActivity with no extras. Any other row,
                    // or any row when no user is signed in, opens UserProfileActivity with from
                    // and position as extras.
                    if (user.getId() == items.get(position).getId()) {
                        Intent details = new Intent(context,
                                MyProfileActivity.class);

                        details.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(details);
                    } else {
                        Intent details = new Intent(context,
                                UserProfileActivity.class);
                        details.putExtra("from", from);
                        details.putExtra("position", position);
                        details.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(details);
                    }
                } else {
                    Intent details = new Intent(context,
                            UserProfileActivity.class);
                    details.putExtra("from", from);
                    details.putExtra("position", position);
                    details.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(details);
                }
            }
        });
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean state = false;
                // Re-queried instead of trusting the constructor snapshot, because earlier toggles
                // may have changed the table since then.
                mymediators=db.getMyMediators();
                for(int i=0;i<mymediators.size();i++){
                    if(items.get(position).getId()==mymediators.get(i).getId()){
                        state = true;
                        break;
                    }
                }
                if(state){//delete
                    db.deleteMediator(""+items.get(position).getId());
                    v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_favorite_notadded));
                    mymediators=db.getMyMediators();
                    // The new adapter over the fresh list is shown only when from is 1; otherwise
                    // the current list still shows the removed user, now with the not-added
                    // drawable.
                    UsersAdapter adapter = new UsersAdapter(context, R.layout.list_users, mymediators, from);

                    if(from==1){
                        MyMediatorsActivity.lv_myMediators.setAdapter(adapter);
                        // With zero mediators left, the list is hidden and the empty-state text is
                        // shown in its place.
                        if(mymediators.size()==0){
                            MyMediatorsActivity.lv_myMediators.setVisibility(View.GONE);
                            MyMediatorsActivity.tv_noitems.setVisibility(View.VISIBLE);

                        }
                    }


                }else{//insert
                    // Insert stores the whole row model, and the current list is not refreshed
                    // afterwards.
                    db.insertMyMediator(items.get(position));
                    v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_favorite_added));
                }
            }
        });

        // Rows with a null image path keep the layout's default picture; each row creates a new
        // ImageLoader.
        if (items.get(position).getImgPath() != null) {
            new ImageLoader(context).DisplayImage(items.get(position)
                    .getImgPath(), img_user);
        }
        return view;
    }
}
