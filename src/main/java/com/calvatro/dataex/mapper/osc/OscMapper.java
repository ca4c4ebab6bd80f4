/*
 * MyBatis mapper for SoPO rows with Long ids, adding a String code-to-name lookup.
 */
package com.calvatro.dataex.mapper.osc;

import com.calvatro.dataex.model.po.SoPO;
import com.calvatro.db.mybatis.BaseMapper;

public interface OscMapper extends BaseMapper<SoPO, Long> {

    String getNameByCode(String code);

}
