// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which Maven Central does not serve:
// a parsed animation. The stand-in parser never produces one.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    SVGAVideoEntity() {
    }
}
