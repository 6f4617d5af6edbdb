// Stand-in for the Baidu game platform's Application base class, which no registry serves.
package com.baidu.gamesdk;

import android.app.Application;

public class BDGameApplication extends Application {
}
