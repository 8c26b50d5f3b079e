/*
 * Defines an empty type with no fields, methods or supertype beyond Object.
 */
package com.obvolio.radar.tv.bean;

public class PartnerHelpBean {
}
