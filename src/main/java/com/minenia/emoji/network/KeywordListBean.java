package com.minenia.emoji.network;

import java.util.ArrayList;

/**
 * The search keywords the server suggests.
 */
public class KeywordListBean extends BaseBean<ArrayList<String>> {
}
