/*
 * Empty BaseResponse subclass; a reply parsed into it keeps only the inherited fields.
 */
package ru.telribex.driver.data.entity.photocontrol;

import ru.telribex.driver.data.entity.base.BaseResponse;

public class PhotosToReviewResponse extends BaseResponse{
}
