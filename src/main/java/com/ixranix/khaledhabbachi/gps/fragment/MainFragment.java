package com.ixranix.khaledhabbachi.gps.fragment;

import a.e.a.i;
import a.e.a.n;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.view.viewcompass.Compass;
import com.ixranix.khaledhabbachi.gps.view.viewspeed.GpsSpeedView;

import java.util.HashMap;

import c.k.b.d;
import c.k.b.b_2;

/**
 * Holds the row of small buttons that choose which child fragment fills R.id.fr1. The choice is
 * kept in currentView and carried across restarts through the settingsFile preferences.
 */
public final class MainFragment extends a.e.a.d {

   public static final MainFragment.ViewMode viewMode = new MainFragment.ViewMode(null);
   // Selected view: 1 compass, 2 GPS status, 3 speed, 6 map, 7 weather
   private static int currentView = 1;
   /**
    * Child fragments are created on first use and then reused. Repeated taps and the restore in
    * c() show the same instance for a view.
    */
   private CompassFragment compassFragment;
   private GpsStatusFragment gpsStatusFragment;
   private TextSpeedFragment speedFragment;
   private HashMap cachedViews;
   public GpsSpeedView gpsSpeedView;
   private MapFragment mapFragment;
   private WeatherFragment weatherFragment;

   /**
    * These static accessors take the fragment explicitly. The click listeners use them to reach
    * the private child-fragment fields.
    */
   public static final CompassFragment getCompassFragment(MainFragment fragment) {
      return fragment.compassFragment;
   }

   public static final void setCompassFragment(MainFragment fragment, CompassFragment compassFragment) {
      fragment.compassFragment = compassFragment;
   }

   public static final void setGpsStatusFragment(MainFragment fragment, GpsStatusFragment gpsStatusFragment) {
      fragment.gpsStatusFragment = gpsStatusFragment;
   }

   public static final void setSpeedFragment(MainFragment fragment, TextSpeedFragment speedFragment) {
      fragment.speedFragment = speedFragment;
   }

   public static final GpsStatusFragment getGpsStatusFragment(MainFragment fragment) {
      return fragment.gpsStatusFragment;
   }

   public static final TextSpeedFragment getSpeedFragment(MainFragment fragment) {
      return fragment.speedFragment;
   }

   public static final void setCurrentView(int view) {
      currentView = view;
   }

   public static final int getCurrentView() {
      return currentView;
   }

   @Override
   public void J() {
      super.J();
      this.clearCachedViews();
   }

   @Override
   public void L() {
      super.L();
      Context context = k();
      if(context == null) {
         d.a();
      }

      // Mode 0 is Context.MODE_PRIVATE. The file name and the "onview" key must match the read in
      // c(), or the saved choice is not found on the next start.
      SharedPreferences.Editor editor = context.getSharedPreferences("settingsFile", 0).edit();
      editor.putInt("onview", currentView);
      // apply() writes in the background, so L() does not wait for the disk.
      editor.apply();
   }

   @Override
   public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      d.b(inflater, "inflater");
      View view = inflater.inflate(R.layout.fragment_main, container, false);
      View compasspetit = (Compass)view.findViewById(R.id.compasspetit);
      compasspetit.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The mode is recorded before the transaction, so the next L() saves this choice.
            MainFragment.viewMode.setCurrentView(1);
            i fragmentManager = MainFragment.this.p();
            if(fragmentManager == null) {
               d.a();
            }

            n transaction = fragmentManager.a();
            d.a(transaction, "fragmentManager!!.beginTransaction()");
            // Created only on the first tap and reused afterwards.
            if(MainFragment.getCompassFragment(MainFragment.this) == null) {
               MainFragment.setCompassFragment(MainFragment.this, new CompassFragment());
            }

            CompassFragment compass = MainFragment.getCompassFragment(MainFragment.this);
            if(compass == null) {
               d.a();
            }

            // All five buttons place their fragment into the same container, R.id.fr1.
            transaction.a(R.id.fr1, compass);
            transaction.a();
         }
      }));
      ImageView imageView = (ImageView)view.findViewById(R.id.gpsstatuspetit);
      imageView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            MainFragment.viewMode.setCurrentView(2);
            i fragmentManager = MainFragment.this.p();
            if(fragmentManager == null) {
               d.a();
            }

            n transaction = fragmentManager.a();
            d.a(transaction, "fragmentManager!!.beginTransaction()");
            if(MainFragment.getGpsStatusFragment(MainFragment.this) == null) {
               MainFragment.setGpsStatusFragment(MainFragment.this, new GpsStatusFragment());
            }

            GpsStatusFragment gpsStatus = MainFragment.getGpsStatusFragment(MainFragment.this);
            if(gpsStatus == null) {
               d.a();
            }

            transaction.a(R.id.fr1, gpsStatus);
            transaction.a();
         }
      }));
      View gpsspeedpetit = view.findViewById(R.id.gpsspeedpetit);
      d.a(gpsspeedpetit, "view.findViewById(R.id.gpsspeedpetit)");
      this.gpsSpeedView = (GpsSpeedView)gpsspeedpetit;
      GpsSpeedView speedView = this.gpsSpeedView;
      if(this.gpsSpeedView == null) {
         d.c("gpsSpeedView");
      }
      // Mode 3 shows TextSpeedFragment, whose own tap handler then opens SpeedDetailFragment.
      speedView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            MainFragment.viewMode.setCurrentView(3);
            i fragmentManager = MainFragment.this.p();
            if(fragmentManager == null) {
               d.a();
            }

            n transaction = fragmentManager.a();
            d.a(transaction, "fragmentManager!!.beginTransaction()");
            if(MainFragment.getSpeedFragment(MainFragment.this) == null) {
               MainFragment.setSpeedFragment(MainFragment.this, new TextSpeedFragment());
            }

            TextSpeedFragment speed = MainFragment.getSpeedFragment(MainFragment.this);
            if(speed == null) {
               d.a();
            }

            transaction.a(R.id.fr1, speed);
            transaction.a();
         }
      }));
      imageView = (ImageView)view.findViewById(R.id.map);
      imageView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            MainFragment.viewMode.setCurrentView(6);
            i fragmentManager = MainFragment.this.p();
            if(fragmentManager == null) {
               d.a();
            }

            n transaction = fragmentManager.a();
            d.a(transaction, "fragmentManager!!.beginTransaction()");
            if(MainFragment.this.getMapFragment() == null) {
               MainFragment.this.setMapFragment(new MapFragment());
            }

            MapFragment map = MainFragment.this.getMapFragment();
            if(map == null) {
               d.a();
            }

            transaction.a(R.id.fr1, map);
            transaction.a();
         }
      }));
      imageView = (ImageView)view.findViewById(R.id.btnweather);
      imageView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            MainFragment.viewMode.setCurrentView(7);
            i fragmentManager = MainFragment.this.p();
            if(fragmentManager == null) {
               d.a();
            }

            n transaction = fragmentManager.a();
            d.a(transaction, "fragmentManager!!.beginTransaction()");
            if(MainFragment.this.getWeatherFragment() == null) {
               MainFragment.this.setWeatherFragment(new WeatherFragment());
            }

            WeatherFragment weather = MainFragment.this.getWeatherFragment();
            if(weather == null) {
               d.a();
            }

            transaction.a(R.id.fr1, weather);
            transaction.a();
         }
      }));
      return view;
   }

   public final void setMapFragment(MapFragment mapFragment) {
      this.mapFragment = mapFragment;
   }

   public final void setWeatherFragment(WeatherFragment weatherFragment) {
      this.weatherFragment = weatherFragment;
   }

   public void clearCachedViews() {
      if(this.cachedViews != null) {
         this.cachedViews.clear();
      }

   }

   public final MapFragment getMapFragment() {
      return this.mapFragment;
   }

   @Override
   public void c(Bundle savedInstanceState) {
      super.c(savedInstanceState);
      // Preferences are set on MainActivity.state only when none are present yet, so an earlier
      // assignment is kept.
      if(MainActivity.state.getPreferences() == null) {
         MainActivity.ActivityState activityState = MainActivity.state;
         Context context = k();
         if(context == null) {
            d.a();
         }

         activityState.setPreferences(context.getSharedPreferences("settingsFile", 0));
      }

      // A separate read of the same file supplies the saved mode. A missing "onview" key gives 1.
      Context settingsContext = k();
      if(settingsContext == null) {
         d.a();
      }

      // Restore the last selected view and show its fragment
      currentView = settingsContext.getSharedPreferences("settingsFile", 0).getInt("onview", 1);
      n transaction;
      a.e.a.d shownFragment;
      // Any stored value other than 6, 7, 2 or 3, including the default 1, falls through to the
      // compass branch.
      if(currentView == 6) {
         i fragmentManager = this.p();
         if(fragmentManager == null) {
            d.a();
         }

         transaction = fragmentManager.a();
         d.a(transaction, "fragmentManager!!.beginTransaction()");
         // This may already hold an instance made by a click handler. In that case it is reused
         // rather than replaced.
         if(this.mapFragment == null) {
            this.mapFragment = new MapFragment();
         }

         shownFragment = (a.e.a.d)this.mapFragment;
         if(shownFragment == null) {
            d.a();
         }
      } else if(currentView == 7) {
         i fragmentManager = this.p();
         if(fragmentManager == null) {
            d.a();
         }

         transaction = fragmentManager.a();
         d.a(transaction, "fragmentManager!!.beginTransaction()");
         if(this.weatherFragment == null) {
            this.weatherFragment = new WeatherFragment();
         }

         shownFragment = (a.e.a.d)this.weatherFragment;
         if(shownFragment == null) {
            d.a();
         }
      } else if(currentView == 2) {
         i fragmentManager = this.p();
         if(fragmentManager == null) {
            d.a();
         }

         transaction = fragmentManager.a();
         d.a(transaction, "fragmentManager!!.beginTransaction()");
         if(this.gpsStatusFragment == null) {
            this.gpsStatusFragment = new GpsStatusFragment();
         }

         shownFragment = (a.e.a.d)this.gpsStatusFragment;
         if(shownFragment == null) {
            d.a();
         }
      } else if(currentView == 3) {
         i fragmentManager = this.p();
         if(fragmentManager == null) {
            d.a();
         }

         transaction = fragmentManager.a();
         d.a(transaction, "fragmentManager!!.beginTransaction()");
         if(this.speedFragment == null) {
            this.speedFragment = new TextSpeedFragment();
         }

         shownFragment = (a.e.a.d)this.speedFragment;
         if(shownFragment == null) {
            d.a();
         }
      } else {
         i fragmentManager = this.p();
         if(fragmentManager == null) {
            d.a();
         }

         transaction = fragmentManager.a();
         d.a(transaction, "fragmentManager!!.beginTransaction()");
         if(this.compassFragment == null) {
            this.compassFragment = new CompassFragment();
         }

         shownFragment = (a.e.a.d)this.compassFragment;
         if(shownFragment == null) {
            d.a();
         }
      }

      // Every branch assigns both transaction and shownFragment, which is why they can be declared
      // without initial values.
      transaction.a(R.id.fr1, shownFragment);
      transaction.a();
   }

   public final WeatherFragment getWeatherFragment() {
      return this.weatherFragment;
   }

   // Static access to the selected view
   public static final class ViewMode {
      private ViewMode() {
      }

      /**
       * The b_2 argument is ignored; the static viewMode field passes null.
       */
      public ViewMode(b_2 marker) {
         this();
      }

      public final int getCurrentView() {
         return MainFragment.getCurrentView();
      }

      public final void setCurrentView(int view) {
         MainFragment.setCurrentView(view);
      }
   }
}
