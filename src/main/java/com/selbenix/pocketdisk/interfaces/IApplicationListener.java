/*
 * Callback pair for requests: success delivers the parsed ILogicObj and failure an ErrorInfo, both
 * tagged with the LogicType.
 */
package com.selbenix.pocketdisk.interfaces;

import com.selbenix.pocketdisk.model.ErrorInfo;

public interface IApplicationListener {
	void onApplicationLoaded(ILogicObj logic, IApplication.LogicType logicType);

	void onApplicationError(ErrorInfo error, IApplication.LogicType logicType);
}
