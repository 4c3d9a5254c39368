/*
 * Shows the members of a group chat in a grid, with a blank last cell that opens the invite
 * screen, and an exit button that leaves the room. initView2 reads the member list and room id
 * from the launching intent's extras. It swaps the list's first entry for a blank one at the end
 * and hands the list to MemberAdapter; the grid click handler reverses that swap before passing
 * the list on to InviteFriendsActivity. Leaving the room resets the stored room id and posts an
 * ActivityResult on the main-thread bus, and move gestures are swallowed for the whole screen.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.MemberAdapter;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.MemberData;
import com.zalritix.videoplus.client.screenmoving.fragments.ChatFragment;
import com.zalritix.videoplus.client.screenmoving.fragments.TitleFragment;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ChatroomFriendListActivity
 * @PackageName: com.zalritix.videoplus.client.screenmoving.window
 * @Description: 群聊人员列表
 */
public class ChatroomFriendListActivity extends ViewPlusActivity {

  String roomId;
  private MemberAdapter adapter;
  /**
   * Member list from the intent; while shown here, its first incoming entry is gone and a blank
   * MemberData sits at the end as the invite cell.
   */
  List<MemberData> members;
  /**
   * Kept from the intent so the invite screen gets the same extras plus the updated list and room
   * id.
   */
  Bundle extras;
  private Button exitButton;
  private GridView gridView;

  @Override
  protected final void initView2() {
    super.initView2();
    setContentView(R.layout.activity_date_friend);

    gridView = (GridView) findViewById(R.id.activity_date_friend_gridview);
    exitButton = (Button) findViewById(R.id.activity_date_friend_btn_exittalk);
    exitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no shared chat member list in ChatFragment, or one member or fewer, the screen just
        // closes; only with two or more does the confirm dialog appear.
        if (ChatFragment.chatMembers == null || ChatFragment.chatMembers.size() <= 1) {
          finish();
        } else {
          final AlertDialog dialog = new AlertDialog.Builder(ChatroomFriendListActivity.this).create();
          View dialogView = View.inflate(ChatroomFriendListActivity.this, R.layout.dialog_xmppmsg, null);
          TextView title = (TextView) dialogView.findViewById(R.id.dialog_xmppmsg_text);
          title.setText(R.string.exitchatroom_dialogtitle);

          Button yesBtn = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_appoint_button);
          yesBtn.setText(getResources().getText(R.string.xmpp_exit).toString());
          yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The room id is reset to "0" and the chatroom-exit request and result codes are
              // posted on the bus before this screen finishes, so listeners learn the room was
              // left.
              Prefs.putString2("roomId", "0");
              MainThreadBus.getInstance().postOnMainThread(
                      new ActivityResult(AppConstants.requestCodeChatroomExit, AppConstants.requestCodeChatroomExitResult, null));
              finish();
              dialog.dismiss();
            }
          });
          Button noBtn = (Button) dialogView.findViewById(R.id.dialog_xmppmsg_refuse_button);
          noBtn.setText(getResources().getText(R.string.cancel).toString());
          noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });
          dialog.show();
          // The custom layout is set on the dialog window after show(), so it replaces the content
          // the dialog built when shown.
          dialog.getWindow().setContentView(dialogView);
        }
      }
    });
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is the blank cell added below; with three real members the list holds
        // four items and position 3 opens the invite screen.
        if (position == members.size() - 1) {//点击加号按钮
          Intent intent = new Intent(context, InviteFriendsActivity.class);
          extras.putString("video_roomId", roomId);
          // The list goes back to the shape it arrived in: the blank is dropped from the end and a
          // fresh blank put at index 0, in place of the entry removed at load.
          members.remove(members.size() - 1);
          members.add(0, new MemberData());
          extras.putSerializable("memberList", (Serializable) members);
          intent.putExtras(extras);
          startActivity(intent);
          // This screen closes once the invite screen starts, since its list now has the blank at
          // the front rather than the end.
          finish();
        }
      }
    });

    // The intent must carry extras with memberList and video_roomId; the list is read and changed
    // in place.
    extras = getIntent().getExtras();
    members = (List<MemberData>) extras.getSerializable("memberList");
    roomId = extras.getString("video_roomId");
    // Incoming [m0, m1, m2] becomes [m1, m2, blank]; the adapter shows the trailing blank as the
    // add button.
    members.remove(0);
    members.add(new MemberData());

    adapter = new MemberAdapter(context);
    if (members != null) {
      adapter.members = members;
    } else {
      new ArrayList<MemberData>();
    }
    gridView.setAdapter(adapter);

    // The exit button is made visible only when at least one real member sits before the blank
    // cell; otherwise it keeps its layout visibility.
    if (members.size() > 1) {
      exitButton.setVisibility(View.VISIBLE);
    }
    // The title bar is configured only through arguments: white back icon, the invite title in
    // white, and no right action.
    FragmentTransaction ft = supportFragmentManager.beginTransaction();
    TitleFragment frFragment = new TitleFragment();
    Bundle bundle1 = new Bundle();
    bundle1.putInt("backImg", R.drawable.img_back_white);
    bundle1.putString("title", getResources().getText(R.string.invite_movie).toString());
    bundle1.putInt("titleColor", getResources().getColor(R.color.white));
    bundle1.putString("right", "");
    bundle1.putBoolean("showRight", false);

    frFragment.setArguments(bundle1);
    ft.add(R.id.activity_date_friend_title, frFragment);
    ft.commit();

  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Every ACTION_MOVE is consumed before reaching any view, so the grid cannot scroll, while
    // down and up events still arrive as taps.
    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
      return true;
    }
    return super.dispatchTouchEvent(ev);
  }

}
