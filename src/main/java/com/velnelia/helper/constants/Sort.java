package com.velnelia.helper.constants;

/**
 * Sort order of the ArrayHelper and ArticleManager sorts.
 */
public enum Sort {
	ASC, DESC
}
