/*
 * View that receives the result of a report submission, with error text on failure.
 */
package com.obvolio.radar.tv.report.view;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface ReportView extends AuthErrorListener {
   void onReportSuccess();

   void onReportError(String error);
}
