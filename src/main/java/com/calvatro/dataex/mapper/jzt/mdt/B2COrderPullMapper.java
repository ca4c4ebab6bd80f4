/*
 * Empty mapper interface with no methods and no BaseMapper parent, so it exposes no queries.
 */
package com.calvatro.dataex.mapper.jzt.mdt;

public interface B2COrderPullMapper {

}
