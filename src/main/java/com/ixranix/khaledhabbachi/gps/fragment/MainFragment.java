/*
 * Wires five tappable views in fragment_main so that each one picks which child fragment fills the
 * container R.id.fr1: compass, GPS status, text speed, map or weather. Each tap handler records
 * its mode number in the static currentView, creates the matching child on first use and commits a
 * replace transaction. onPause() writes currentView to the "settingsFile" preferences under
 * "onview", and onActivityCreated() reads it back and shows the same child, so the last choice
 * survives a restart. Because currentView is static, every MainFragment instance and the ViewMode
 * object share one value.
 */
package com.ixranix.khaledhabbachi.gps.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.view.viewspeed.GpsSpeedView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class MainFragment extends Fragment {

   /**
    * Public static handle that forwards reads and writes to the static currentView; it holds no
    * state of its own, so every use sees the same mode.
    */
   public static final MainFragment.ViewMode viewMode = new MainFragment.ViewMode();
   // Selected view: 1 compass, 2 GPS status, 3 speed, 6 map, 7 weather
   private static int currentView = 1;
   /**
    * Child fragments are created on first use and then reused. Repeated taps and the restore in
    * onActivityCreated() show the same instance for a view.
    */
   private CompassFragment compassFragment;
   private GpsStatusFragment gpsStatusFragment;
   private TextSpeedFragment speedFragment;
   /**
    * Map that clearCachedViews() empties; while it is null, nothing is cleared.
    */
   private HashMap cachedViews;
   /**
    * Public and assigned in onCreateView() from R.id.gpsspeedpetit; it is null until the first
    * view creation.
    */
   public GpsSpeedView gpsSpeedView;
   private MapFragment mapFragment;
   private WeatherFragment weatherFragment;

   /**
    * These static accessors take the fragment as a parameter, and the click listeners below use
    * them to read and write the private child-fragment fields of the enclosing instance.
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

   /**
    * Changes only the in-memory value; it reaches the preferences when onPause() next runs.
    */
   public static final void setCurrentView(int view) {
      currentView = view;
   }

   /**
    * Returns the mode last set by a tap or restored in onActivityCreated(), or 1 before either
    * happens.
    */
   public static final int getCurrentView() {
      return currentView;
   }

   @Override
   public void onDestroyView() {
      // Calls super first, then empties the cache map.
      super.onDestroyView();
      this.clearCachedViews();
   }

   @Override
   public void onPause() {
      super.onPause();
      // getContext() is null once the fragment is detached, and throwNpe() then raises a
      // NullPointerException instead of writing.
      Context context = getContext();
      if(context == null) {
         Intrinsics.throwNpe();
      }

      // The file name and the "onview" key must match the read in onActivityCreated(), or the
      // saved choice is not found on the next start.
      SharedPreferences.Editor editor = context.getSharedPreferences("settingsFile", Context.MODE_PRIVATE).edit();
      editor.putInt("onview", currentView);
      // apply() writes in the background, so onPause() does not wait for the disk.
      editor.apply();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // A null inflater raises an exception that names the parameter.
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      // Inflated with attachToRoot false, because the container attaches the returned view itself.
      View view = inflater.inflate(R.layout.fragment_main, container, false);
      View compasspetit = view.findViewById(R.id.compasspetit);
      // Every handler below follows the same steps: set the mode, begin a transaction on this
      // fragment's manager, create the child if its field is null, then replace the contents of
      // R.id.fr1 with it and commit.
      compasspetit.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The mode is recorded before the transaction, so the next onPause() saves this choice.
            MainFragment.viewMode.setCurrentView(1);
            // getFragmentManager() is null when the fragment is not associated with a manager, and
            // the tap then ends in a NullPointerException.
            FragmentManager fragmentManager = MainFragment.this.getFragmentManager();
            if(fragmentManager == null) {
               Intrinsics.throwNpe();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
            if(MainFragment.getCompassFragment(MainFragment.this) == null) {
               MainFragment.setCompassFragment(MainFragment.this, new CompassFragment());
            }

            CompassFragment compass = MainFragment.getCompassFragment(MainFragment.this);
            if(compass == null) {
               Intrinsics.throwNpe();
            }

            // replace() removes whatever R.id.fr1 holds and adds this child; commit() only
            // schedules the change, so the swap happens after the click returns.
            transaction.replace(R.id.fr1, compass);
            transaction.commit();
         }
      });
      ImageView imageView = view.findViewById(R.id.gpsstatuspetit);
      imageView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Mode 2, which the currentView == 2 branch in onActivityCreated() restores.
            MainFragment.viewMode.setCurrentView(2);
            FragmentManager fragmentManager = MainFragment.this.getFragmentManager();
            if(fragmentManager == null) {
               Intrinsics.throwNpe();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
            if(MainFragment.getGpsStatusFragment(MainFragment.this) == null) {
               MainFragment.setGpsStatusFragment(MainFragment.this, new GpsStatusFragment());
            }

            GpsStatusFragment gpsStatus = MainFragment.getGpsStatusFragment(MainFragment.this);
            if(gpsStatus == null) {
               Intrinsics.throwNpe();
            }

            transaction.replace(R.id.fr1, gpsStatus);
            transaction.commit();
         }
      });
      View gpsspeedpetit = view.findViewById(R.id.gpsspeedpetit);
      Intrinsics.checkExpressionValueIsNotNull(gpsspeedpetit, "view.findViewById(R.id.gpsspeedpetit)");
      // The cast throws ClassCastException if R.id.gpsspeedpetit is not a GpsSpeedView in
      // fragment_main.
      this.gpsSpeedView = (GpsSpeedView)gpsspeedpetit;
      GpsSpeedView speedView = this.gpsSpeedView;
      if(this.gpsSpeedView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("gpsSpeedView");
      }
      // Mode 3 shows TextSpeedFragment, whose own tap handler then opens NetSpeedFragment.
      speedView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            MainFragment.viewMode.setCurrentView(3);
            FragmentManager fragmentManager = MainFragment.this.getFragmentManager();
            if(fragmentManager == null) {
               Intrinsics.throwNpe();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
            if(MainFragment.getSpeedFragment(MainFragment.this) == null) {
               MainFragment.setSpeedFragment(MainFragment.this, new TextSpeedFragment());
            }

            TextSpeedFragment speed = MainFragment.getSpeedFragment(MainFragment.this);
            if(speed == null) {
               Intrinsics.throwNpe();
            }

            transaction.replace(R.id.fr1, speed);
            transaction.commit();
         }
      });
      imageView = view.findViewById(R.id.map);
      imageView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Mode 6; the map child goes through the public getMapFragment() and setMapFragment()
            // pair rather than the static helpers.
            MainFragment.viewMode.setCurrentView(6);
            FragmentManager fragmentManager = MainFragment.this.getFragmentManager();
            if(fragmentManager == null) {
               Intrinsics.throwNpe();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
            if(MainFragment.this.getMapFragment() == null) {
               MainFragment.this.setMapFragment(new MapFragment());
            }

            MapFragment map = MainFragment.this.getMapFragment();
            if(map == null) {
               Intrinsics.throwNpe();
            }

            transaction.replace(R.id.fr1, map);
            transaction.commit();
         }
      });
      imageView = view.findViewById(R.id.btnweather);
      imageView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Mode 7, which the currentView == 7 branch restores.
            MainFragment.viewMode.setCurrentView(7);
            FragmentManager fragmentManager = MainFragment.this.getFragmentManager();
            if(fragmentManager == null) {
               Intrinsics.throwNpe();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
            if(MainFragment.this.getWeatherFragment() == null) {
               MainFragment.this.setWeatherFragment(new WeatherFragment());
            }

            WeatherFragment weather = MainFragment.this.getWeatherFragment();
            if(weather == null) {
               Intrinsics.throwNpe();
            }

            transaction.replace(R.id.fr1, weather);
            transaction.commit();
         }
      });
      return view;
   }

   /**
    * Passing null here makes the next map tap or restore build a new MapFragment.
    */
   public final void setMapFragment(MapFragment mapFragment) {
      this.mapFragment = mapFragment;
   }

   public final void setWeatherFragment(WeatherFragment weatherFragment) {
      this.weatherFragment = weatherFragment;
   }

   /**
    * Called from onDestroyView(); a null map is skipped.
    */
   public void clearCachedViews() {
      if(this.cachedViews != null) {
         this.cachedViews.clear();
      }

   }

   public final MapFragment getMapFragment() {
      return this.mapFragment;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Fills MainActivity.state's preferences only while they are still null, so a value set
      // earlier is kept; it uses the same file name as onPause().
      if(MainActivity.state.getPreferences() == null) {
         MainActivity.ActivityState activityState = MainActivity.state;
         Context context = getContext();
         if(context == null) {
            Intrinsics.throwNpe();
         }

         activityState.setPreferences(context.getSharedPreferences("settingsFile", Context.MODE_PRIVATE));
      }

      Context settingsContext = getContext();
      if(settingsContext == null) {
         Intrinsics.throwNpe();
      }

      // Restore the last selected view and show its fragment
      currentView = settingsContext.getSharedPreferences("settingsFile", Context.MODE_PRIVATE).getInt("onview", 1);
      // The default of 1 applies on first start. Values other than 2, 3, 6 and 7 fall to the last
      // branch: a saved 4, for example, shows the compass, yet currentView stays 4 and onPause()
      // saves 4 again.
      FragmentTransaction transaction;
      Fragment shownFragment;
      // Each branch only builds the transaction and picks the child; the shared replace and commit
      // follow the chain.
      if(currentView == 6) {
         FragmentManager fragmentManager = this.getFragmentManager();
         if(fragmentManager == null) {
            Intrinsics.throwNpe();
         }

         transaction = fragmentManager.beginTransaction();
         Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
         if(this.mapFragment == null) {
            this.mapFragment = new MapFragment();
         }

         shownFragment = this.mapFragment;
         if(shownFragment == null) {
            Intrinsics.throwNpe();
         }
      } else if(currentView == 7) {
         FragmentManager fragmentManager = this.getFragmentManager();
         if(fragmentManager == null) {
            Intrinsics.throwNpe();
         }

         transaction = fragmentManager.beginTransaction();
         Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
         if(this.weatherFragment == null) {
            this.weatherFragment = new WeatherFragment();
         }

         shownFragment = this.weatherFragment;
         if(shownFragment == null) {
            Intrinsics.throwNpe();
         }
      } else if(currentView == 2) {
         FragmentManager fragmentManager = this.getFragmentManager();
         if(fragmentManager == null) {
            Intrinsics.throwNpe();
         }

         transaction = fragmentManager.beginTransaction();
         Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
         if(this.gpsStatusFragment == null) {
            this.gpsStatusFragment = new GpsStatusFragment();
         }

         shownFragment = this.gpsStatusFragment;
         if(shownFragment == null) {
            Intrinsics.throwNpe();
         }
      } else if(currentView == 3) {
         FragmentManager fragmentManager = this.getFragmentManager();
         if(fragmentManager == null) {
            Intrinsics.throwNpe();
         }

         transaction = fragmentManager.beginTransaction();
         Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
         if(this.speedFragment == null) {
            this.speedFragment = new TextSpeedFragment();
         }

         shownFragment = this.speedFragment;
         if(shownFragment == null) {
            Intrinsics.throwNpe();
         }
      } else {
         FragmentManager fragmentManager = this.getFragmentManager();
         if(fragmentManager == null) {
            Intrinsics.throwNpe();
         }

         transaction = fragmentManager.beginTransaction();
         Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
         if(this.compassFragment == null) {
            this.compassFragment = new CompassFragment();
         }

         shownFragment = this.compassFragment;
         if(shownFragment == null) {
            Intrinsics.throwNpe();
         }
      }

      // replace() drops whatever R.id.fr1 held before, so the saved mode decides which child is
      // shown.
      transaction.replace(R.id.fr1, shownFragment);
      transaction.commit();
   }

   public final WeatherFragment getWeatherFragment() {
      return this.weatherFragment;
   }

   // Static access to the selected view
   public static final class ViewMode {
      /**
       * With a private constructor, no code outside MainFragment can create another instance, and
       * MainFragment creates only viewMode.
       */
      private ViewMode() {
      }

      /**
       * Both methods forward to the static accessors, so every caller works on the one
       * currentView.
       */
      public final int getCurrentView() {
         return MainFragment.getCurrentView();
      }

      public final void setCurrentView(int view) {
         MainFragment.setCurrentView(view);
      }
   }
}
