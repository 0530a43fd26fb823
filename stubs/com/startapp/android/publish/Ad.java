// Stand-in for the StartApp SDK's Ad: the ad service is not rebuilt here. An ad is blank.
package com.startapp.android.publish;

public class Ad {
}
