// Stand-in for PlayHaven's content unit.
package com.playhaven.src.publishersdk.content;

public class PHContent {
}
