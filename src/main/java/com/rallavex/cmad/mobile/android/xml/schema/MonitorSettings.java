package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * The content model for type MonitorSettings is
 * 
 *        <ul>
 *        <li> element monitorId - type integer, min occurs 0, max occurs 1.
 *        <li> element screensaverMode - type int, min occurs 0, max occurs 1.
 *        <li> element monitorState - type int, min occurs 0, max occurs 1.
 *        <li> element outputWidth - type integer, min occurs 0, max occurs 1.
 *        <li> element outputHeight - type integer, min occurs 0, max occurs 1.
 *        <li> element refreshRate - type int, min occurs 0, max occurs 1.
 *        <li> element interlaced - type int, min occurs 0, max occurs 1.
 *        <li> element MonitorVideoFormat - type MonitorVideoFormat, min occurs
 *        0, max occurs 1.
 *        </ul>
 * 
 */
@Default
@Root(name = "MonitorSettings")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
public class MonitorSettings {
 /**
  * All seven numeric fields are Java int, including those the content model lists as integer. An
  * absent element reads as 0, so 0 cannot be told from a missing value, and text outside int range
  * cannot be read.
  */
 @Element(required = false)
 private int monitorId;
 @Element(required = false)
 private int screensaverMode;
 @Element(required = false)
 private int monitorState;
 /**
  * outputWidth and outputHeight are stored separately with no check that they go together. Either
  * may be 0 while the other is set.
  */
 @Element(required = false)
 private int outputWidth;
 @Element(required = false)
 private int outputHeight;
 @Element(required = false)
 private int refreshRate;
 /**
  * interlaced is an int, not a boolean, so values other than 0 and 1 pass through unchanged.
  */
 @Element(required = false)
 private int interlaced;
 /**
  * The element name is fixed to MonitorVideoFormat. An absent element leaves null, which differs
  * from MONITOR_VIDEO_FORMAT_UNKNOW sent explicitly.
  */
 @Element(name = "MonitorVideoFormat", required = false)
 private MonitorVideoFormat monitorVideoFormat;

 /** interlaced - type int, min occurs 0, max occurs 1. */
 public int getInterlaced() {
  return interlaced;
 }

 /** monitorId - type integer, min occurs 0, max occurs 1. */
 public int getMonitorId() {
  return monitorId;
 }

 /** monitorState - type int, min occurs 0, max occurs 1. */
 public int getMonitorState() {
  return monitorState;
 }

 /** MonitorVideoFormat, min occurs 0, max occurs 1. */
 public MonitorVideoFormat getMonitorVideoFormat() {
  return monitorVideoFormat;
 }

 /** outputHeight - type integer, min occurs 0, max occurs 1. */
 public int getOutputHeight() {
  return outputHeight;
 }

 /** outputWidth - type integer, min occurs 0, max occurs 1. */
 public int getOutputWidth() {
  return outputWidth;
 }

 /** refreshRate - type int, min occurs 0, max occurs 1. */
 public int getRefreshRate() {
  return refreshRate;
 }

 /** screensaverMode - type int, min occurs 0, max occurs 1. */
 public int getScreensaverMode() {
  return screensaverMode;
 }

 /** interlaced - type int, min occurs 0, max occurs 1. */
 public void setInterlaced(int interlaced) {
  this.interlaced = interlaced;
 }

 /** monitorId - type integer, min occurs 0, max occurs 1. */
 public void setMonitorId(int monitorId) {
  this.monitorId = monitorId;
 }

 /** monitorState - type int, min occurs 0, max occurs 1. */
 public void setMonitorState(int monitorState) {
  this.monitorState = monitorState;
 }

 /** MonitorVideoFormat, min occurs 0, max occurs 1. */
 public void setMonitorVideoFormat(MonitorVideoFormat monitorVideoFormat) {
  this.monitorVideoFormat = monitorVideoFormat;
 }

 /** outputHeight - type integer, min occurs 0, max occurs 1. */
 public void setOutputHeight(int outputHeight) {
  this.outputHeight = outputHeight;
 }

 /** outputWidth - type integer, min occurs 0, max occurs 1. */
 public void setOutputWidth(int outputWidth) {
  this.outputWidth = outputWidth;
 }

 /** refreshRate - type int, min occurs 0, max occurs 1. */
 public void setRefreshRate(int refreshRate) {
  this.refreshRate = refreshRate;
 }

 /** screensaverMode - type int, min occurs 0, 
  * max occurs 1. */
 public void setScreensaverMode(int screensaverMode) {
  this.screensaverMode = screensaverMode;
 }
}
