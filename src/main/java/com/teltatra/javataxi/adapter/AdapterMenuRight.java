/*
 * Builds menu rows from UIItemMenu entries, each with an icon or profile picture and a title taken
 * from a string resource. The item's drawable id picks one of three row forms. The thumbnail id
 * shows the driver's profile picture, loaded through Volley from the URL in the active user's
 * stored profile JSON. The notice icon id shows the icon plus a badge counting new notice
 * messages, and any other id shows the plain icon. getView, createView and bindView apply the same
 * rules; they differ only in whether the row is recycled, always inflated or supplied by the
 * caller.
 */
package com.teltatra.javataxi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.fra.FragmentMsgList;
import com.teltatra.javataxi.item.UIItemMenu;
import com.teltatra.javataxi.item.http.ItemHttpDriverInfo;
import com.teltatra.javataxi.item.http.ItemProfile;
import com.teltatra.javataxi.loader.LoadSqlMsgs;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOUser;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import util.Logging;

public class AdapterMenuRight extends ArrayAdapter<UIItemMenu>{

    private final LayoutInflater mInflater;

    public AdapterMenuRight(Context context)
    {
        super(context , android.R.layout.simple_list_item_1);
        
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewGroup view = (ViewGroup)convertView;
        // Recycled rows are cast to ViewGroup, so the layout_adapterfile root must be a ViewGroup
        // for the binders below.
        if(view == null)
        {            
            view = (ViewGroup)mInflater.inflate(R.layout.layout_adapterfile, null);            
        }

        UIItemMenu item = getItem(position);

        // The badge and profile picture are hidden first so a recycled row does not keep them from
        // a previous item; only the matching branch turns them back on.
        UI.bindViewVisibility(view, R.id.textViewMsgCount, View.GONE);
        UI.bindViewVisibility(view, R.id.buttonDriverProfile, View.GONE);

        // The row form is chosen by the item's drawable resource id, not by its position or title.
        if(item.getResId() == R.drawable.thumbnail)
        {
            UI.bindViewVisibility(view, R.id.buttonDriverProfile, View.VISIBLE);
            UI.bindViewVisibility(view, R.id.imageViewMenuIcon, View.GONE);

            try {
                // The stored profile string is parsed as ItemHttpDriverInfo. If there is no active
                // user, the string is null or the profile is missing, the resulting exception is
                // caught below and the row still gets its title, just without a picture.
                String profileJson = DAOUser.queryActivateUser(getContext()).getUserProfileString();

                Gson gson = new Gson();
                ItemHttpDriverInfo driverInfo = gson.fromJson(profileJson, ItemHttpDriverInfo.class);

                ItemProfile itemProfile = driverInfo.getProfile();

                final CircleImageView buttonDriverProfile = view.findViewById(R.id.buttonDriverProfile);

                RequestQueue queue = MyVolley.getRequestQueue();

                String profile_picture = itemProfile.getPicture();
                // Skips both a missing URL and the literal text null in any letter case, so "NULL"
                // or "null" makes no request.
                if(profile_picture != null && !profile_picture.equalsIgnoreCase("null"))
                {
                    // Max width and height of 0 ask Volley to decode the image at full size, and a
                    // null config leaves the decode setting to Volley. Responses arrive on the
                    // main thread, where setting the bitmap is allowed.
                    ImageRequest imagereq = new ImageRequest(profile_picture, new Response.Listener<Bitmap>() {

                        @Override
                        public void onResponse(Bitmap response) {

                            buttonDriverProfile.setImageBitmap(response);
                        }
                    }, 0, 0, null,
                            new Response.ErrorListener() {
                                // Failures are ignored, and the view keeps whatever image it
                                // already had.
                                public void onErrorResponse(VolleyError error) {
                                }
                            });

                    queue.add(imagereq);
                }
            }
            catch (Exception e){
                Logging.TraceLog(getClass(), "Except "+e.getMessage());
            }
        }else if(item.getResId() == R.drawable.icon_center_gongji2) {

            UI.bindViewVisibility(view, R.id.imageViewMenuIcon, View.VISIBLE);
            UI.bindImageViewResId(view, R.id.imageViewMenuIcon, item.getResId());


            // The id returned here selects whose notices are counted.
            long MySeqId = FragmentMsgList.getRegistrationId(getContext());

            long nMsgCount = LoadSqlMsgs.getNewNoticeMsgCount(getContext(), MySeqId);
            // A count of 0 leaves the badge hidden from the reset above; a count of 3 shows the
            // text "3".
            if (nMsgCount>0) {
                UI.bindViewVisibility(view, R.id.textViewMsgCount, View.VISIBLE);
                UI.bindText(view, R.id.textViewMsgCount, Long.toString(nMsgCount));
            }
        }else
        {
            UI.bindViewVisibility(view, R.id.buttonDriverProfile, View.GONE);
            UI.bindViewVisibility(view, R.id.imageViewMenuIcon, View.VISIBLE);

            UI.bindImageViewResId(view, R.id.imageViewMenuIcon, item.getResId());
        }

        // Runs in every branch, after the icon or picture handling.
        UI.bindTypePaceArray(view, R.id.textViewMenuText);
        
        // getnTitle holds a string resource id, resolved here against the adapter's context.
        UI.bindText(view, R.id.textViewMenuText, getContext().getString(item.getnTitle()));

        return view;
    }
    


    /**
     * Always inflates a new row and fills it with the same rules as getView, for callers that
     * build rows outside the list's recycling; the position argument is not used.
     */
    public View createView(int position, UIItemMenu item, ViewGroup parent)
    {
      ViewGroup view = (ViewGroup)mInflater.inflate(R.layout.layout_adapterfile, null);
   
      UI.bindViewVisibility(view, R.id.textViewMsgCount, View.GONE);
      UI.bindViewVisibility(view, R.id.buttonDriverProfile, View.GONE);

      if(item.getResId() == R.drawable.thumbnail)
      {
          UI.bindViewVisibility(view, R.id.buttonDriverProfile, View.VISIBLE);
          UI.bindViewVisibility(view, R.id.imageViewMenuIcon, View.GONE);

          try {
              String profileJson = DAOUser.queryActivateUser(getContext()).getUserProfileString();

              Gson gson = new Gson();
              ItemHttpDriverInfo driverInfo = gson.fromJson(profileJson, ItemHttpDriverInfo.class);

              ItemProfile itemProfile = driverInfo.getProfile();

              final CircleImageView buttonDriverProfile = view.findViewById(R.id.buttonDriverProfile);

              RequestQueue queue = MyVolley.getRequestQueue();

              String profile_picture = itemProfile.getPicture();
              if(profile_picture != null && !profile_picture.equalsIgnoreCase("null"))
              {
                  ImageRequest imagereq = new ImageRequest(profile_picture, new Response.Listener<Bitmap>() {

                      @Override
                      public void onResponse(Bitmap response) {

                          buttonDriverProfile.setImageBitmap(response);
                      }
                  }, 0, 0, null,
                          new Response.ErrorListener() {
                              public void onErrorResponse(VolleyError error) {
                              }
                          });

                  queue.add(imagereq);
              }
          }
          catch (Exception e){
              Logging.TraceLog(getClass(), "Except "+e.getMessage());
          }
      }else if(item.getResId() == R.drawable.icon_center_gongji2) {

          UI.bindViewVisibility(view, R.id.imageViewMenuIcon, View.VISIBLE);
          UI.bindImageViewResId(view, R.id.imageViewMenuIcon, item.getResId());


          // Same per-user notice count as getView, so the badge matches between both paths.
          long MySeqId = FragmentMsgList.getRegistrationId(getContext());

          long nMsgCount = LoadSqlMsgs.getNewNoticeMsgCount(getContext(), MySeqId);
          if (nMsgCount>0) {
              UI.bindViewVisibility(view, R.id.textViewMsgCount, View.VISIBLE);
              UI.bindText(view, R.id.textViewMsgCount, Long.toString(nMsgCount));
          }
      }else
      {
          UI.bindViewVisibility(view, R.id.buttonDriverProfile, View.GONE);
          UI.bindViewVisibility(view, R.id.imageViewMenuIcon, View.VISIBLE);

          UI.bindImageViewResId(view, R.id.imageViewMenuIcon, item.getResId());
      }

      UI.bindTypePaceArray(view, R.id.textViewMenuText);

      UI.bindText(view, R.id.textViewMenuText, getContext().getString(item.getnTitle()));
   
      return view;
    }   

    /**
     * Refills a row the caller already holds, using the same rules as getView, and returns that
     * same view. The view must come from layout_adapterfile, since the binders look up its ids.
     */
    public View bindView(int position, UIItemMenu item, ViewGroup view)
    {
        UI.bindViewVisibility(view, R.id.textViewMsgCount, View.GONE);
        UI.bindViewVisibility(view, R.id.buttonDriverProfile, View.GONE);

        if(item.getResId() == R.drawable.thumbnail)
        {
            UI.bindViewVisibility(view, R.id.buttonDriverProfile, View.VISIBLE);
            UI.bindViewVisibility(view, R.id.imageViewMenuIcon, View.GONE);

            try {
                String profileJson = DAOUser.queryActivateUser(getContext()).getUserProfileString();

                Gson gson = new Gson();
                ItemHttpDriverInfo driverInfo = gson.fromJson(profileJson, ItemHttpDriverInfo.class);

                ItemProfile itemProfile = driverInfo.getProfile();

                final CircleImageView buttonDriverProfile = (CircleImageView)view.findViewById(R.id.buttonDriverProfile);

                RequestQueue queue = MyVolley.getRequestQueue();

                String profile_picture = itemProfile.getPicture();
                if(profile_picture != null && !profile_picture.equalsIgnoreCase("null"))
                {
                    ImageRequest imagereq = new ImageRequest(profile_picture, new Response.Listener<Bitmap>() {

                        @Override
                        public void onResponse(Bitmap response) {

                            buttonDriverProfile.setImageBitmap(response);
                        }
                    }, 0, 0, null,
                            new Response.ErrorListener() {
                                public void onErrorResponse(VolleyError error) {
                                }
                            });

                    queue.add(imagereq);
                }
            }
            catch (Exception e){
                Logging.TraceLog(getClass(), "Except "+e.getMessage());
            }
        }else if(item.getResId() == R.drawable.icon_center_gongji2) {

            UI.bindViewVisibility(view, R.id.imageViewMenuIcon, View.VISIBLE);
            UI.bindImageViewResId(view, R.id.imageViewMenuIcon, item.getResId());


            long MySeqId = FragmentMsgList.getRegistrationId(getContext());

            long nMsgCount = LoadSqlMsgs.getNewNoticeMsgCount(getContext(), MySeqId);
            if (nMsgCount>0) {
                UI.bindViewVisibility(view, R.id.textViewMsgCount, View.VISIBLE);
                UI.bindText(view, R.id.textViewMsgCount, Long.toString(nMsgCount));
            }
        }else
        {
            UI.bindViewVisibility(view, R.id.buttonDriverProfile, View.GONE);
            UI.bindViewVisibility(view, R.id.imageViewMenuIcon, View.VISIBLE);

            UI.bindImageViewResId(view, R.id.imageViewMenuIcon, item.getResId());
        }

        UI.bindTypePaceArray(view, R.id.textViewMenuText);

        UI.bindText(view, R.id.textViewMenuText, getContext().getString(item.getnTitle()));

        return view;
     }
}
