package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.service.ServiceException;
import com.sonyericsson.picasaweb.service.job.JobManager;
import com.sonyericsson.picasaweb.util.Attributes;

/**
 * The <code>CancelActionHandler</code> class is responsible for handling 
 * the cancel action
 */
public class CancelActionHandler implements ActionHandler {
	private JobManager jobManager;
	
	/**
	 * Creates the CancelActionHandler object
	 * @param jobManager The job manager to access
	 */
	public CancelActionHandler(JobManager jobManager) {
		this.jobManager = jobManager;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void handleAction(Action action, ActionResponseListener responseListener) {
		int result = Result.OK;
		
		ActionData actionData = action.getMainData();
		Attributes inAttr = actionData.getAttributes();
		Attributes outAttr = new Attributes();
		
		try {
			int id = 0;
			try {
				// A missing or non-numeric "transfer:id" is reported as INVALID_REQUEST.
				id = Integer.parseInt(inAttr.get("transfer:id"));
			} catch (NumberFormatException nfe) {
				throw new ServiceException(Result.INVALID_REQUEST);
			}
			// INVALID_REQUEST is also returned when the job manager does not cancel the given id.
			if (!jobManager.cancelJob(id)) {
				throw new ServiceException(Result.INVALID_REQUEST);
			}
		} catch (ServiceException se) {
			result = se.getResult();
		}
		
		// The input attributes are replaced with an output that holds only the result.
		outAttr.set("result", Result.toString(result), 0);
		actionData.setAttributes(outAttr);
		responseListener.actionCompleteNotify(action);
	}
}
