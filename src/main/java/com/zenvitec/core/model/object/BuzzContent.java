package com.zenvitec.core.model.object;

/**
 * A content (news) campaign rather than an ad.
 */
public class BuzzContent extends Campaign {
}
