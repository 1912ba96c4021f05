// Stand-in for the Mintegral SDK (not served by any registry): only the members this project calls.
package com.mintegral.msdk.out;

public class Frame {
}
