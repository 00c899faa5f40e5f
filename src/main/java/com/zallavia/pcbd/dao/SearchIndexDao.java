package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.SearchIndex;

import java.util.List;

public interface SearchIndexDao {

	public void addFileToBeIndexed(SearchIndex searchIndex);

	public List<SearchIndex> loadAllSearchIndex();
}
