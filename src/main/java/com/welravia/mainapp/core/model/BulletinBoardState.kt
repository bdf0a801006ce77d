/*
 * Bundles optional bulletin, category, posting and comment lists with the success flag and error
 * kept by BaseResult, so one result can carry any subset of them.
 */
package com.welravia.mainapp.core.model

import com.welravia.mainapp.bulletinboard.model.BulletinBoardBulletin
import com.welravia.mainapp.bulletinboard.model.BulletinBoardComment
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting
import com.welravia.mainapp.bulletinboard.model.BulletinCategory

/**
 * With no arguments this reports success, no error and all four lists null.
 */
class BulletinBoardState constructor(
    val bulletins: List<BulletinBoardBulletin>? = null,
    val categories: List<BulletinCategory>? = null,
    val recipients: List<BulletinBoardPosting>? = null,
    val attachments: List<BulletinBoardComment>? = null,
    success: Boolean = true,
    error: Throwable? = null
) : BaseResult(success, error)
