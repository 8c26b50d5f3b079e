/*
 * Submits a user report and turns the server's reply into a success or error callback on the
 * report view. The report's type, user and content are fixed when the presenter is built. Only the
 * uid varies per submitReport call.
 */
package com.obvolio.radar.tv.activate;

import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.report.view.ReportView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;

public class ReportPresenter extends BasePresenter {
   private int reportType;
   private String reportContent;
   private String reportUser;
   private ReportView view;


   /**
    * The report fields are captured once, so calling submitReport again on the same presenter
    * resends the same report for whichever uid is passed in.
    */
   public ReportPresenter(ReportView view, int reportType,String reportUser,String reportContent) {
      this.view = view;
      this.reportType = reportType;
      this.reportContent = reportContent;
      this.reportUser = reportUser;
   }

   public void submitReport(String uid){
      ObvoLioApi api = ObvoLioApi.ApiClient.getService();
      api.report("report",reportType,reportUser,reportContent,uid)
            .compose(SchedulerTransformer.create())
            .subscribe(new ErrorHandlingSubscriber<ReportResponseInfo>(view) {
               @Override
               public void onNext(ReportResponseInfo reportResponseInfo) {
                  // The outcome is decided in two steps. Code 200 means the call was processed,
                  // and then ret picks the message: 0 is success and 1 shows the five-minute limit
                  // text. For example, code 200 with ret 2, or any code other than 200, yields
                  // "Report error.".
                  if(reportResponseInfo.getCode() == 200){
                     if(reportResponseInfo.getRet() == 0){
                        view.onReportSuccess();
                     } else if(reportResponseInfo.getRet() == 1){
                        view.onReportError("Reported within 5 minutes only once.");
                     } else {
                        view.onReportError("Report error.");
                     }
                  } else {
                     view.onReportError("Report error.");
                  }
               }

               @Override
               protected void onFail(Throwable e, String errMsg) {
                  // Failures of the request itself reach the view with whatever message the
                  // error-handling base subscriber supplies.
                  view.onReportError(errMsg);
               }
            });
   }
}
