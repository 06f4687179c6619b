/*
 * Stands in for the mapper that the data binding compiler generates under Gradle; that compiler
 * does not run in the Maven build. DataBindingUtil asks it for the binding of a layout: the app
 * binds layout/activity_main.xml alone.
 */
package android.databinding;

import android.view.View;

import com.obvevio.R;
import com.obvevio.databinding.ActivityMainBinding;

class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_main) {
            return new ActivityMainBinding(bindingComponent, view);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
