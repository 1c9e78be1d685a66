/*
 * Lets the user pick two companies or people and record the pair as a relationship search. Each
 * name field opens CompanySearchActivity for a result and stores the returned name and id. The
 * title-bar icon opens SearchRecordActivity, whose chosen entry refills both slots and replays the
 * OK click. OK saves the pair through RelationshipSeenUtil.saveSeen only when both ids are set.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.bean.RelationshipSeen;
import com.velletia.inquirewordcan.data.RelationshipSeenUtil;

public class SearchRelationActivity extends TitleBarActivity implements View.OnClickListener {

    private TextView firstNameView;
    private TextView secondNameView;
    private TextView okButton;
    private LinearLayout noneLayout;
    /**
     * Slots start as empty strings, and OK treats an empty id as not selected.
     */
    private String firstName = "";
    private String secondName = "";
    private String firstId = "";
    private String secondId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_search_relationship);
        firstNameView = findViewById(R.id.getdata_str_id_one);
        secondNameView = findViewById(R.id.getdata_str_id_two);
        okButton = findViewById(R.id.getdata_btn_ok);
        noneLayout = findViewById(R.id.ahs_none_lin);
        firstNameView.setOnClickListener(this);
        secondNameView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        adjustTopViewHeight("找关系");
        bindLeftFinish();
        setRightImage(R.drawable.lishijilu_icon);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchRelationActivity.this, SearchRecordActivity.class);
                // Request code 103 brings the picked history entry back through onActivityResult.
                startActivityForResult(intent, 103);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so cancelling a picker keeps the previous
        // selection.
        if (resultCode == RESULT_OK) {
            // Codes 101 and 102 fill the first and second slot from the "name" and "id" extras,
            // which default to empty strings when a key is absent.
            if (requestCode == 101) {
                firstName = data.getExtras().getString("name", "");
                firstId = data.getExtras().getString("id", "");
                firstNameView.setText(firstName);
            } else if (requestCode == 102) {
                secondName = data.getExtras().getString("name", "");
                secondId = data.getExtras().getString("id", "");
                secondNameView.setText(secondName);
            } else if (requestCode == 103) {
                // The "data" extra is the JSON that SearchRecordActivity built from the tapped
                // entry. A null result from Gson leaves both slots unchanged.
                RelationshipSeen relationshipSeen = new GsonBuilder()
                        .serializeNulls()
                        .create()
                        .fromJson(data.getExtras().getString("data"), RelationshipSeen.class);

                if (relationshipSeen != null) {
                    firstName = relationshipSeen.getFirstName();
                    secondName = relationshipSeen.getSecondName();
                    firstId = relationshipSeen.getFirstId();
                    secondId = relationshipSeen.getSecondId();
                    firstNameView.setText(firstName);
                    secondNameView.setText(secondName);
                    // Reuses the OK path, so a restored pair passes the same id check and is
                    // stored again through saveSeen.
                    onClick(okButton);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.getdata_str_id_one:
                intent = new Intent(this, CompanySearchActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.getdata_str_id_two:
                intent = new Intent(this, CompanySearchActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.getdata_btn_ok:
                // When either id is missing, that slot's label is blanked and a toast asks for a
                // choice, so no name is left showing without an id, and nothing is saved.
                if (firstId.length() == 0 || secondId.length() == 0) {
                    if (firstId.length() == 0) {
                        firstNameView.setText("");
                    }
                    if (secondId.length() == 0) {
                        secondNameView.setText("");
                    }
                    showToast("请选择公司或者人员");
                } else {
                    // When both ids are present, the names and ids are saved as one
                    // RelationshipSeen, and nothing else happens on this screen.
                    RelationshipSeenUtil.saveSeen(new RelationshipSeen(firstName, secondName, firstId, secondId));
                }
                break;
        }
    }
}
