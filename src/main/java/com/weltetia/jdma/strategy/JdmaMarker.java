/*
 * Empty class that declares no members and has no behaviour.
 */
package com.weltetia.jdma.strategy;

public class JdmaMarker {
}
